package app.home.fragment;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the radar fragment's loading dialog while a page loads and the tab is shown, and grants
 * the page's geolocation requests.
 */
public final class PageChromeClient extends WebChromeClient {
    public final WebFragment2 fragment;

    public PageChromeClient(WebFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
            fragment.getLoadingDialog().dismiss();
        } else if (!fragment.hidden && !fragment.getLoadingDialog().isShowing()) {
            fragment.getLoadingDialog().show();
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        if (callback != null) {
            callback.invoke(origin, true, false);
        }
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }
}
