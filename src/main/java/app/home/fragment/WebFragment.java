/*
 * Shows a WebView page in a fragment. onViewCreated creates the loading dialog, sets up the
 * WebView, registers the JS bridge, the link-blocking client and the progress client, then loads a
 * channel-tagged URL. Views are reached through findView, which caches them by id until the view
 * is destroyed. Page loads are posted to the UI thread, and tapping the refresh layout reloads the
 * stored url. WebProgressClient reads hidden to decide whether the loading dialog may show.
 */
package app.home.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import app.dialog.LoadingDialog;

import cn.net.zenvezo.wxyt.R;
import cn.net.zenvezo.wxyt.activity.SplashActivity;

import java.util.LinkedHashMap;
import java.util.Map;

public final class WebFragment extends app.base.BaseFragment {
    /**
     * This fragment's own view cache, used by findView and cleared on view destruction; it is
     * separate from the base class's map.
     */
    public java.util.Map<java.lang.Integer, android.view.View> viewCache = new LinkedHashMap<>();
    @org.jetbrains.annotations.NotNull()
    public app.dialog.LoadingDialog loadingDialog;
    /**
     * Starts true and changes only through onHiddenChanged, so the dialog stays off during the
     * first load until the fragment has been shown through a hide/show change.
     */
    public boolean hidden = true;
    /**
     * Last URL passed to loading at setup; reload reuses it.
     */
    @org.jetbrains.annotations.Nullable()
    public java.lang.String url = "";
    
    public WebFragment() {
        super();
    }
    
    /**
     * Must run on the UI thread; loadUrl posts it there after checking that the WebView exists.
     */
    public static final void loadUrlOnUi(app.home.fragment.WebFragment fragment, java.lang.String urlStr) {
        ((WebView) fragment.findView(R.id.web)).loadUrl(urlStr);
    }
    
    /**
     * Click handler for the refresh layout; the clicked view is ignored and the stored url is
     * loaded again.
     */
    public static final void reload(app.home.fragment.WebFragment fragment, android.view.View view) {
        fragment.loadUrl(fragment.url);
    }
    
    @org.jetbrains.annotations.Nullable()
    @java.lang.Override()
    public android.view.View onCreateView(@org.jetbrains.annotations.NotNull()
    android.view.LayoutInflater inflater, @org.jetbrains.annotations.Nullable()
    android.view.ViewGroup container, @org.jetbrains.annotations.Nullable()
    android.os.Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fc, container, false);
    }
    
    @java.lang.Override()
    public void onViewCreated(@org.jetbrains.annotations.NotNull()
    android.view.View view, @org.jetbrains.annotations.Nullable()
    android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A non-cancelable dialog so Back cannot dismiss it while loading; WebProgressClient alone
        // dismisses it at full progress.
        this.loadingDialog = new LoadingDialog(requireActivity());
        getLoadingDialog().setCancelable(false);
        // Scripts, DOM storage, database, file access and geolocation are all enabled for the
        // page.
        WebSettings settings = ((WebView) findView(R.id.web)).getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setGeolocationEnabled(true);
        // Geolocation data is kept in the app-private "database" directory.
        String path = requireActivity().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setGeolocationDatabasePath(path);
        // Secure pages will not load insecure subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        ((WebView) findView(R.id.web)).addJavascriptInterface(new JsInterface(), "jmtq");
        ((WebView) findView(R.id.web)).setWebViewClient(new InAppWebViewClient());
        ((WebView) findView(R.id.web)).setWebChromeClient(new WebProgressClient(this));
        // Set before loading so the refresh button reloads the same channel-tagged address.
        url = "https://typhoon.vendor.example/wxyt/fc.html?from=wxyt_android&type=lc&channel=" + SplashActivity.channel;
        ((LinearLayout) findView(R.id.refreshLayout)).setOnClickListener(clicked -> reload(this, clicked));
        // Runs only after the view exists, because loadUrl quietly skips when findView cannot find
        // the WebView.
        loadUrl(url);
    }
    
    @java.lang.Override()
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Kept for WebProgressClient, which shows the dialog only while the fragment is visible.
        this.hidden = hidden;
    }
    
    @java.lang.Override()
    public void onDestroyView() {
        super.onDestroyView();
        // Drops views from the destroyed hierarchy; the next findView looks them up again in the
        // new view.
        viewCache.clear();
    }
    
    @java.lang.Override()
    public void clearViews() {
        viewCache.clear();
    }
    
    @org.jetbrains.annotations.Nullable()
    public android.view.View findView(int id) {
        // Returns a cached view when present; otherwise it searches the current root and caches
        // only non-null results. With no root, before onCreateView or after destruction, or with
        // an unknown id, it returns null and caches nothing, so a later call tries again.
        Map<Integer, View> cache = viewCache;
        View view = cache.get(id);
        if (view == null) {
            View root = getView();
            if (root != null) {
                view = root.findViewById(id);
                if (view != null) {
                    cache.put(id, view);
                    return view;
                }
            }
            view = null;
        }
        return view;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final app.dialog.LoadingDialog getLoadingDialog() {
        return loadingDialog;
    }
    
    public final void loadUrl(@org.jetbrains.annotations.NotNull()
    java.lang.String urlStr) {
        // Doing nothing when the WebView is absent or the fragment is detached lets callers invoke
        // this at any time without a crash.
        if (findView(R.id.web) != null) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> loadUrlOnUi(this, urlStr));
            }
        }
    }
    
    /**
     *  与Js交互
     */
    public final class JsInterface {
        
        public JsInterface() {
            super();
        }
        
        /**
         * Exposed to page scripts as jmtq.openUrl; it runs on a WebView background thread and
         * passes the link to whichever app handles ACTION_VIEW.
         */
        @android.webkit.JavascriptInterface()
        public final void openUrl(@org.jetbrains.annotations.Nullable()
        java.lang.String link) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
                WebFragment.this.startActivity(intent);
            } catch (Exception e) {
                // Failures such as a link no app can open, or a detached fragment, are only
                // logged, so the page script never sees an exception.
                e.printStackTrace();
            }
        }
    }
}
