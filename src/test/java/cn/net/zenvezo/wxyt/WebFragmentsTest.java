/*
 * Exercises the radar and wind web fragments inside MainActivity: which URL each WebView loads and
 * when, how link clicks are handled, the location-permission dialog and its stored choices, the
 * loading dialog following page progress only while the tab is visible, and the page bridge that
 * opens links in the browser. Shadow WebViews record the last loaded URL, so each reload is shown
 * by first loading about:blank.
 */
package cn.net.zenvezo.wxyt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Proxy;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import app.dialog.LoadingDialog;
import app.home.fragment.WebFragment;
import app.home.fragment.WebFragment2;
import cn.net.zenvezo.wxyt.activity.MainActivity;
import cn.net.zenvezo.wxyt.activity.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class WebFragmentsTest {
    private static final String RADAR = "https://m.weatherdata.example/wxyt/ldpt.html?from=android_wxyt";
    private MainActivity activity;

    @Before
    public void startApp() {
        // An address with nothing expected to listen keeps the gallery's fetch off the network.
        System.setProperty("wxyt.url", "http://127.0.0.1:9/wxyt.json");
        // the splash reads the channel and the preferences, as on a real start
        Robolectric.buildActivity(SplashActivity.class).setup();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Finds the WebView with this id in the fragment at that index and returns its shadow, which
     * records loads and clients.
     */
    private ShadowWebView web(int fragment, int id) {
        return shadowOf((WebView) activity.fragments.get(fragment).getView().findViewById(id));
    }

    private void selectTab(int i) {
        ((ViewGroup) activity.findViewById(R.id.ctl)).getChildAt(i).performClick();
    }

    /**
     * Idles the main looper after the click so work the button posts has run.
     */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every method on this proxy returns the Uri, so only Uri-returning methods such as getUrl may
     * be called on it.
     */
    private static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    private void assertOpensBrowser(ShadowWebView web) throws Exception {
        // The bridge is reached by reflection, by method name, on the object registered under
        // jmtq.
        Object bridge = web.getJavascriptInterface("jmtq");
        bridge.getClass().getMethod("openUrl", String.class).invoke(bridge, "https://example.org/page");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/page", intent.getDataString());
    }

    /**
     * Progress below 100 shows the dialog and 100 dismisses it; the tab must be visible for the
     * first step.
     */
    private static void assertLoadingDialogFollowsProgress(WebChromeClient client, WebView view, LoadingDialog dialog) {
        client.onProgressChanged(view, 30);
        assertTrue(dialog.isShowing());
        client.onProgressChanged(view, 100);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void radarPageLoadsShowsProgressAndAsksForLocation() throws Exception {
        WebFragment2 radar = (WebFragment2) activity.fragments.get(1);
        ShadowWebView web = web(1, R.id.webview);
        assertNull(web.getLastLoadedUrl());
        // The radar page loads only after app time passes, not at creation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(RADAR, web.getLastLoadedUrl());

        WebView view = (WebView) radar.getView().findViewById(R.id.webview);
        // Returning true, the client loads the link itself in the same view.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, request("https://example.org/next")));
        assertEquals("https://example.org/next", web.getLastLoadedUrl());
        web.getWebChromeClient().onProgressChanged(view, 30);
        // The radar tab is not selected yet, so progress does not show the dialog.
        assertFalse(radar.getLoadingDialog().isShowing());

        selectTab(1);
        // Selecting the tab loads the radar page again and, on a first request, asks about
        // location.
        assertEquals(RADAR, web.getLastLoadedUrl());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("在地图上展示你的位置，需要申请开启定位权限", shadowOf(ask).getMessage().toString());
        press(ask, DialogInterface.BUTTON_POSITIVE);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, asked);
        // Stores that the first request happened.
        assertFalse(activity.getSharedPreferences("CONFIG", Context.MODE_PRIVATE).getBoolean("isFirstRequestPermission", true));

        view.loadUrl("about:blank");
        // Granting both permissions reloads the radar page; the about:blank before it shows the
        // reload.
        activity.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(RADAR, web.getLastLoadedUrl());
        view.loadUrl("about:blank");
        radar.getView().findViewById(R.id.refreshLayout).performClick();
        assertEquals(RADAR, web.getLastLoadedUrl());

        assertLoadingDialogFollowsProgress(web.getWebChromeClient(), view, radar.getLoadingDialog());
        assertOpensBrowser(web);
    }

    @Test
    public void afterRefusalRadarOffersSettingsOrNoMoreTips() {
        // Reporting that a rationale should be shown makes the positive button open the app's
        // settings page instead of asking again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true);
        selectTab(1);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        press(ask, DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:cn.net.zenvezo.wxyt", settings.getDataString());
        // The neutral button stores isShowTip as false, and a new activity reading it shows no
        // dialog.
        press(ask, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(activity.getSharedPreferences("CONFIG", Context.MODE_PRIVATE).getBoolean("isShowTip", true));

        // Cleared so a null latest dialog means none was shown after this point.
        ShadowAlertDialog.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true);
        selectTab(1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void windPageLoadsWithChannelAndStaysInPlace() throws Exception {
        WebFragment wind = (WebFragment) activity.fragments.get(2);
        ShadowWebView web = web(2, R.id.web);
        String url = "https://typhoon.vendor.example/wxyt/fc.html?from=wxyt_android&type=lc&channel=wxyt_android";
        // Unlike radar, the wind page is loaded as soon as the activity is set up.
        assertEquals(url, web.getLastLoadedUrl());
        WebView view = (WebView) wind.getView().findViewById(R.id.web);
        // Links are claimed but not followed: the loaded URL stays the same.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, request("https://example.org/away")));
        assertEquals(url, web.getLastLoadedUrl());

        web.getWebChromeClient().onProgressChanged(view, 30);
        assertFalse(wind.getLoadingDialog().isShowing());
        selectTab(2);
        assertLoadingDialogFollowsProgress(web.getWebChromeClient(), view, wind.getLoadingDialog());
        boolean[] granted = new boolean[1];
        // Callback has one method, so a lambda records the grant.
        web.getWebChromeClient().onGeolocationPermissionsShowPrompt("https://typhoon.vendor.example",
                (origin, allow, retain) -> granted[0] = allow);
        assertTrue(granted[0]);

        view.loadUrl("about:blank");
        // Refresh reloads the original page after about:blank.
        wind.getView().findViewById(R.id.refreshLayout).performClick();
        assertEquals(url, web.getLastLoadedUrl());
        assertOpensBrowser(web);
    }

    @Test
    public void loadingDialogShowsImageAndTitle() {
        LoadingDialog dialog = new LoadingDialog(activity);
        // The title is set before show, and the shown dialog displays it beside the loading image.
        dialog.title = "正在加载雷达图";
        dialog.show();
        assertEquals(R.mipmap.loading, shadowOf(((ImageView) dialog.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());
        assertEquals("正在加载雷达图", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }
}
