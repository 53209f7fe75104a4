/*
 * WebView client that returns true for every navigation request, so links followed inside the page
 * are swallowed instead of loaded.
 */
package app.home.fragment;

public final class InAppWebViewClient extends android.webkit.WebViewClient {
    
    public InAppWebViewClient() {
        super();
    }
    
    @java.lang.Override()
    public boolean shouldOverrideUrlLoading(@org.jetbrains.annotations.NotNull()
    android.webkit.WebView view, @org.jetbrains.annotations.Nullable()
    android.webkit.WebResourceRequest request) {
        return true;
    }
}
