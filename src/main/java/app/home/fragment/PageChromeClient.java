/*
 * Keeps a page's loading dialog in step with its load progress and grants its geolocation prompts;
 * both suppliers are read afresh on every callback, so the dialog and hidden flag are always the
 * fragment's current ones.
 */
package app.home.fragment;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.dialog.LoadingDialog;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * Shows the radar fragment's loading dialog while a page loads and the tab is shown, and grants
 * the page's geolocation requests.
 */
public class PageChromeClient extends WebChromeClient {
    public final Supplier<LoadingDialog> loadingDialog;
    public final BooleanSupplier hidden;

    public PageChromeClient(WebFragment2 fragment) {
        this(fragment::getLoadingDialog, () -> fragment.hidden);
    }

    /**
     * Protected so subclasses can supply another fragment's dialog and hidden flag.
     */
    protected PageChromeClient(Supplier<LoadingDialog> loadingDialog, BooleanSupplier hidden) {
        this.loadingDialog = loadingDialog;
        this.hidden = hidden;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // At 100 the dialog is dismissed even while hidden; below 100 it is shown only for a
        // visible tab, and never twice.
        if (newProgress == 100) {
            loadingDialog.get().dismiss();
        } else if (!hidden.getAsBoolean() && !loadingDialog.get().isShowing()) {
            loadingDialog.get().show();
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
