/*
 * Each navigation request is reloaded into the same WebView through loadUrl, and returning true
 * stops the system from handling it any other way.
 */
package app.home.fragment;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 所有链接都在当前 WebView 内加载
 */
public final class LoadInPageClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (view != null)
            view.loadUrl(String.valueOf(request == null ? null : request.getUrl()));
        return true;
    }
}
