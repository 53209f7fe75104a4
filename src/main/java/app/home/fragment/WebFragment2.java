/*
 * Hosts a WebView page with JavaScript, DOM storage and geolocation turned on, a JsBridge exposed
 * to scripts as jmtq, and LoadInPageClient keeping navigation inside the view. loadHomePage runs
 * one second after creation, on refresh, after location permission is granted, and on the first
 * time the fragment is unhidden. That first unhide also checks coarse location permission and may
 * show one of two dialogs, chosen by the system's rationale flag and by stored preference flags.
 * Views are looked up through viewCache, which is cleared when the view is destroyed.
 */
package app.home.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.net.zenvezo.wxyt.R;

import app.base.BaseFragment;
import app.dialog.LoadingDialog;
import app.util.AppConfig;

import kotlin.UninitializedPropertyAccessException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class WebFragment2 extends BaseFragment {

    public LoadingDialog loadingDialog;
    /**
     * Becomes true on the first unhide, so the permission check and its dialogs run at most once
     * per instance.
     */
    public boolean permissionRequested = false;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Mirrors the last value passed to onHiddenChanged; it starts as true.
     */
    public boolean hidden = true;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ld, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // requireActivity throws IllegalStateException if the fragment is not attached at this
        // point.
        loadingDialog = new LoadingDialog(requireActivity());
        getLoadingDialog().setCancelable(false);

        WebView webview = (WebView) findCachedViewById(R.id.webview);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setGeolocationEnabled(true);
        String dir = requireActivity().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        // Geolocation data is stored under the app-private directory named database.
        webSettings.setGeolocationDatabasePath(dir);

        ((WebView) findCachedViewById(R.id.webview)).addJavascriptInterface(new JsBridge(), "jmtq");

        ((WebView) findCachedViewById(R.id.webview)).setWebViewClient(new LoadInPageClient());
        ((WebView) findCachedViewById(R.id.webview)).setWebChromeClient(new PageChromeClient(this));

        ((LinearLayout) findCachedViewById(R.id.refreshLayout)).setOnClickListener(v -> loadHomePage());

        // The delayed call is harmless if the view is destroyed first, because loadHomePage checks
        // that the webview lookup is not null.
        new Handler().postDelayed(this::loadHomePage, 1000L);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden) {
            if (!permissionRequested) {
                loadHomePage();
                permissionRequested = true;
                Context context = getContext();
                // With no context the permission result stays null and is treated the same as not
                // granted.
                Integer permission = context == null ? null
                        : ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
                if (permission == null || permission != PackageManager.PERMISSION_GRANTED) {
                    // 不具有获取权限
                    Boolean shouldRational = null;
                    if (getActivity() != null) {
                        // The system returns true after an earlier denial without "don't ask
                        // again", which selects the settings dialog below.
                        shouldRational = ActivityCompat.shouldShowRequestPermissionRationale(
                                requireActivity(),
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        );
                    }
                    // With no activity, shouldRational stays null and this throws
                    // NullPointerException.
                    Objects.requireNonNull(shouldRational);
                    AlertDialog.Builder builder;
                    if (shouldRational) {
                        // A user who tapped the "don't remind" button has set isShowTip to false,
                        // and the dialog is then skipped.
                        if (!AppConfig.preferences.getBoolean("isShowTip", true)) return;
                        builder = new AlertDialog.Builder(getContext())
                                .setMessage("在地图上展示你的位置，需要申请开启定位权限")
                                .setTitle("温馨提示")
                                .setPositiveButton("前往设置", (dialog, which) -> {
                                    // Opens this app's system details screen so the permission can
                                    // be granted by hand.
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.parse("package:" + requireActivity().getPackageName());
                                    intent.setData(uri);
                                    requireActivity().startActivity(intent);
                                })
                                .setNeutralButton("不再提醒", (dialog, which) -> {
                                    // commit writes synchronously, so the flag is stored before
                                    // the dialog closes.
                                    SharedPreferences.Editor editor = AppConfig.preferences.edit();
                                    editor.putBoolean("isShowTip", false);
                                    editor.commit();
                                });
                    } else {
                        // 第一次进入
                        // 没有权限
                        SharedPreferences globalSp =
                                requireActivity().getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
                        // The flag in the CONFIG preferences is cleared by the dialog's positive
                        // button, so this dialog can lead to the system prompt only once.
                        if (!globalSp.getBoolean("isFirstRequestPermission", true)) return;
                        builder = new AlertDialog.Builder(getContext())
                                .setMessage("在地图上展示你的位置，需要申请开启定位权限")
                                .setTitle("温馨提示")
                                .setPositiveButton("知道了", (dialog, which) -> {
                                    // Asks for both coarse and fine location with request code 0;
                                    // the answer arrives in onRequestPermissionsResult.
                                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 0);
                                    globalSp.edit().putBoolean("isFirstRequestPermission", false).commit();
                                })
                                .setCancelable(false);
                    }
                    builder.create().show();
                } else loadHomePage();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry, coarse location, is checked, and the request code is not compared.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadHomePage();
        }
    }

    public final void loadHomePage() {
        // The lookup is null before the view exists and after it is destroyed, so the page loads
        // only while a webview is present.
        if (findCachedViewById(R.id.webview) != null) {
            ((WebView) findCachedViewById(R.id.webview)).loadUrl("https://m.weatherdata.example/wxyt/ldpt.html?from=android_wxyt");
        }
    }

    public final LoadingDialog getLoadingDialog() {
        LoadingDialog dialog = loadingDialog;
        if (dialog == null) {
            throw new UninitializedPropertyAccessException("lateinit property loadingDialog has not been initialized");
        }
        return dialog;
    }

    /**
     * Same lookup as GalleryFragment's: cached hits are returned, missing ids are searched again
     * on every call, and null is returned when no root or view is found.
     */
    public View findCachedViewById(int id) {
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

    @Override
    public void clearViews() {
        viewCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing stops later lookups from returning views from the destroyed tree.
        viewCache.clear();
    }

    /**
     * Page scripts call openUrl through the jmtq object; the URL is handed to another app with
     * ACTION_VIEW instead of being loaded in this WebView.
     */
    public final class JsBridge {
        @JavascriptInterface
        public final void openUrl(String url) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                // Clearing the component and selector leaves the system to resolve the intent only
                // by its action, category and data.
                intent.setComponent(null);
                intent.setSelector(null);
                startActivity(intent);
            } catch (Exception e) {
                // Malformed URLs or a missing handler are logged and swallowed, so the script call
                // returns normally.
                e.printStackTrace();
            }
        }
    }

}
