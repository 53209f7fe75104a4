package app.wxyt.common.core.web;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.net.zenvezo.wxyt.fragment.LdFragment;

/**
 * Shows LdFragment's loading dialog while a page loads and the tab is shown, and grants the page's
 * geolocation requests.
 */
public final class LdWebChromeClient extends WebChromeClient {
    public final LdFragment fragment;

    public LdWebChromeClient(LdFragment fragment) {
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
