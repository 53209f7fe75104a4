/*
 * Chrome client for WebFragment: it shows the loading dialog while a page loads and dismisses it
 * at full progress, and it grants geolocation to the page.
 */
package app.home.fragment;

public final class WebProgressClient extends android.webkit.WebChromeClient {
    @org.jetbrains.annotations.NotNull()
    public final app.home.fragment.WebFragment fragment;
    
    public WebProgressClient(@org.jetbrains.annotations.NotNull()
    app.home.fragment.WebFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    @java.lang.Override()
    public void onProgressChanged(@org.jetbrains.annotations.NotNull()
    android.webkit.WebView view, int newProgress) {
        // Progress 100 means the page finished; any other value shows the dialog unless the
        // fragment is hidden or the dialog is already up. Exceptions from show are caught, so a
        // failed show does not interrupt page loading.
        if (newProgress == 100) {
            fragment.getLoadingDialog().dismiss();
        } else {
            if (!fragment.hidden && !fragment.getLoadingDialog().isShowing()) {
                try {
                    fragment.getLoadingDialog().show();
                } catch (Exception e) {
                    // failures to show the dialog are ignored
                }
            }
        }
        super.onProgressChanged(view, newProgress);
    }
    
    @java.lang.Override()
    public void onGeolocationPermissionsShowPrompt(@org.jetbrains.annotations.Nullable()
    java.lang.String origin, @org.jetbrains.annotations.Nullable()
    android.webkit.GeolocationPermissions.Callback callback) {
        if (callback != null) {
            // Grants location to the requesting origin for this request only; false means the
            // grant is not remembered, so each later prompt repeats this.
            callback.invoke(origin, true, false);
        }
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }
}
