/*
 * Hosts a WebView page that is loaded one second after the view is created, again on refresh, and
 * again when location access is granted. The page gets JavaScript, DOM storage and geolocation,
 * and it can call JsBridge as "jmtq" to open links in an outside app. The first time the fragment
 * becomes visible, it checks coarse location permission. Without it, a dialog either points to the
 * app's settings page or asks for the permission, and preference flags stop the dialog from coming
 * back.
 */
package cn.net.zenvezo.wxyt.fragment;

import android.Manifest;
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

import app.dialog.LoadingDialog;
import app.home.fragment.LoadInPageClient;
import app.util.AppConfig;
import app.wxyt.common.core.web.LdWebChromeClient;

import cn.net.zenvezo.wxyt.R;
import app.base.BaseFragment;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LdFragment extends BaseFragment {
    public LoadingDialog loadingDialog;
    /**
     * hidden mirrors the last onHiddenChanged value; hasShown makes the permission flow run only
     * the first time the fragment is revealed.
     */
    public boolean hidden = true;
    public boolean hasShown;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public View findView(int viewId) {
        View view = viewCache.get(viewId);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(viewId);
            if (view != null) {
                viewCache.put(viewId, view);
            }
        }
        return view;
    }

    @Override
    public void clearViews() {
        viewCache.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ld, container, false);
    }

    public final LoadingDialog getLoadingDialog() {
        return loadingDialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingDialog = new LoadingDialog(requireActivity());
        getLoadingDialog().setCancelable(false);

        // Geolocation data is kept under the app-private "database" directory.
        WebSettings settings = ((WebView) findView(R.id.webview)).getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setGeolocationEnabled(true);
        String dir = requireActivity().getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        settings.setGeolocationDatabasePath(dir);
        ((WebView) findView(R.id.webview)).addJavascriptInterface(new JsBridge(), "jmtq");
        ((WebView) findView(R.id.webview)).setWebViewClient(new LoadInPageClient());
        ((WebView) findView(R.id.webview)).setWebChromeClient(new LdWebChromeClient(this));

        ((LinearLayout) findView(R.id.refreshLayout)).setOnClickListener(v -> loadHomePage());
        // The Handler binds to the main looper here, since onViewCreated runs there.
        new Handler().postDelayed(this::loadHomePage, 1000);
    }

    public final class JsBridge {
        @JavascriptInterface
        public final void openUrl(String url) {
            // With the component and selector set to null, the intent resolves only by action,
            // category and URL; failures are only printed.
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void loadHomePage() {
        // findView returns null once the view is gone, which matters for the delayed call posted
        // in onViewCreated.
        if (findView(R.id.webview) != null) {
            ((WebView) findView(R.id.webview)).loadUrl("https://m.weatherdata.example/wxyt/ldpt.html?from=android_wxyt");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        // Runs only on the first change to visible; hasShown blocks later ones.
        if (!hidden && !hasShown) {
            loadHomePage();
            hasShown = true;
            Context context = getContext();
            Integer checkSelfPermissionResult = null;
            if (context != null) {
                checkSelfPermissionResult = ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (checkSelfPermissionResult != null && checkSelfPermissionResult == PackageManager.PERMISSION_GRANTED) {
                loadHomePage();
            } else {
                AlertDialog.Builder ad = null;
                Boolean shouldShowRequestPermissionRationale = null;
                if (getActivity() != null) {
                    shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                // The rationale flag is true after an earlier denial where the user did not choose
                // never to be asked again.
                if (shouldShowRequestPermissionRationale) { // 用户点击了拒绝 并且没有勾选我不再提醒
                    // The "isShowTip" flag is cleared by the neutral button, after which this
                    // dialog never appears again.
                    boolean isShowTip = AppConfig.preferences.getBoolean("isShowTip", true);
                    if (!isShowTip) return;
                    ad = new AlertDialog.Builder(getContext())
                            .setMessage("在地图上展示你的位置，需要申请开启定位权限")
                            .setTitle("温馨提示")
                            .setPositiveButton("前往设置", (dialog, which) -> {
                                // 跳转到自身的设置
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // A "package:" URI opens this app's own details page in system
                                // settings.
                                intent.setData(Uri.parse("package:" + requireActivity().getPackageName()));
                                requireActivity().startActivity(intent);
                            })
                            .setNeutralButton("不再提醒", (dialogInterface, i) -> {
                                // 写入本地数据
                                SharedPreferences sp = AppConfig.preferences;
                                SharedPreferences.Editor edit = sp.edit();
                                edit.putBoolean("isShowTip", false);
                                edit.commit();
                            });
                } else {
                    SharedPreferences sp = requireActivity().getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
                    // Cleared when the user taps the positive button, so this path shows the
                    // dialog and the system request only once.
                    boolean isFirstRequestPermission = sp.getBoolean("isFirstRequestPermission", true);
                    if (!isFirstRequestPermission) return;
                    ad = new AlertDialog.Builder(getContext())
                            .setMessage("在地图上展示你的位置，需要申请开启定位权限")
                            .setTitle("温馨提示")
                            .setPositiveButton("知道了", (dialog, which) -> {
                                // Asks for coarse and fine location with request code 0.
                                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 0);
                                sp.edit().putBoolean("isFirstRequestPermission", false).commit();
                            })
                            .setCancelable(false);

                }
                ad.create().show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which is coarse location because it comes first in the
        // request.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadHomePage();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViews();
    }
}
