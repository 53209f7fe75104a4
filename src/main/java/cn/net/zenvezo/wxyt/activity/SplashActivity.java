/*
 * Runs at launch: reads the stats channel from manifest meta-data, opens the "CONFIG" preferences
 * into AppConfig and keeps statistics unauthorized until consent. On first start a full-screen
 * dialog with two linked titles asks for agreement, and agreeing saves the flag and opens
 * MainActivity. Later starts either open MainActivity at once or start the ad SDK and load a
 * splash ad sized to the screen above logoLayout. Load failure, render failure, an unusable ad
 * view and the ad closing all lead to openMainActivity.
 */
package cn.net.zenvezo.wxyt.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.net.zenvezo.wxyt.R;

import com.baidu.mobstat.StatService;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import app.base.BaseActivity;
import app.util.AppConfig;
import app.privacy.AdSdkInitCallback;
import app.privacy.AgreeClickListener;
import app.privacy.PrivacyPolicySpan;
import app.privacy.UserAgreementSpan;

import java.util.LinkedHashMap;
import java.util.Map;

//闪屏界面
public final class SplashActivity extends BaseActivity {

    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    public final String agreementText = "我们非常重视保护您的隐私和个人信息，在您使用卫星云图APP前，请仔细阅读《用户服务协议》和《隐私政策》，点击【同意】后您可继续使用平台产品以及服务。";
    /**
     * Static, and left unchanged if the lookup throws, for instance when the manifest has no
     * meta-data bundle.
     */
    public static String channel;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // getString gives "" when the key is absent; a null metaData bundle throws instead,
            // and the catch absorbs it.
            channel = appInfo.metaData.getString("BaiduMobAd_CHANNEL", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Context applicationContext = getApplicationContext();
        // Must be set before onAgreeClick runs, since that writes through AppConfig.preferences.
        AppConfig.preferences = applicationContext.getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
        StatService.setAuthorizedState(this, false);
        // Defaults to true, so a fresh install or cleared data shows the dialog; only onAgreeClick
        // stores false.
        if (AppConfig.preferences.getBoolean("isFirstStart", true)) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_agreements_policy, null);
            final Dialog bottomDialog = new Dialog(this, R.style.dialog);
            bottomDialog.setCanceledOnTouchOutside(true);
            bottomDialog.setContentView(dialogView);
            Window window = bottomDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            bottomDialog.show();
            // Set after show(); back presses no longer dismiss the dialog, leaving the buttons as
            // the way out.
            bottomDialog.setCancelable(false);
            TextView agreementPolicyContent = dialogView.findViewById(R.id.agreement_policy_content);
            Button disagree = dialogView.findViewById(R.id.disagree);
            Button agree = dialogView.findViewById(R.id.agree);
            String str = agreementText;
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
            // Both indices need agreementText to contain the two bracketed titles; if one is
            // edited away, indexOf gives -1 and setSpan throws.
            int indexPrivacyPolicy = str.indexOf("《隐私政策》");
            int indexUserAgreement = str.indexOf("《用户服务协议》");
            UserAgreementSpan userAgreementSpan = new UserAgreementSpan(this);
            PrivacyPolicySpan privacyPolicySpan = new PrivacyPolicySpan(this);
            // The span covers 8 chars, the length of "《用户服务协议》" including its brackets. The flag
            // keeps text typed at either edge outside the span.
            spannableStringBuilder.setSpan(userAgreementSpan, indexUserAgreement, indexUserAgreement + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 6 is the length of "《隐私政策》"; each span length must match its title.
            spannableStringBuilder.setSpan(privacyPolicySpan, indexPrivacyPolicy, indexPrivacyPolicy + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreementPolicyContent.setMovementMethod(LinkMovementMethod.getInstance());
            agreementPolicyContent.setText(spannableStringBuilder);

            //不同意
            disagree.setOnClickListener(new AgreeClickListener(this));
            //同意
            agree.setOnClickListener(v -> onAgreeClick(bottomDialog, this, v));
        } else {
            StatService.setAuthorizedState(this, true);
            // Ads load only once the current epoch time in milliseconds is past this fixed value;
            // before it the splash goes straight to MainActivity.
            if (System.currentTimeMillis() > 1699055440000L) {
                TTAdSdk.init(this, new TTAdConfig.Builder().appId("YOUR_PANGLE_APP_ID").build(), new AdSdkInitCallback());
                // Posted so that logoLayout has been measured when loadSplashAd reads its height.
                findView(R.id.logoLayout).post(() -> loadSplashAd(this));
            } else {
                openMainActivity();
            }
        }
    }

    /**
     * Runs from the agree button: commit() writes isFirstStart=false synchronously, statistics are
     * authorized and MainActivity opens; no splash ad is loaded on this run.
     */
    public static final void onAgreeClick(Dialog bottomDialog, SplashActivity activity, View view) {
        bottomDialog.dismiss();
        AppConfig.preferences.edit().putBoolean("isFirstStart", false).commit();
        StatService.setAuthorizedState(activity, true);
        activity.openMainActivity();
    }

    public static final void onDisagreeClick(SplashActivity activity, View view) {
        activity.finish();
        System.exit(0);
        throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
    }

    /**
     * The express size is in dp and the image size in pixels, both less logoLayout. At density 3
     * with a 1080x2160 screen, a 72 px status bar and a 300 px logo: width 1080/3+0.5 = 360.5 dp,
     * real height 2232 px gives 744 dp, minus 100 dp leaves 644 dp, and the image size is 1080 x
     * 1932 px.
     */
    public static final void loadSplashAd(final SplashActivity activity) {

        int logoLayoutHeight = ((FrameLayout) activity.findView(R.id.logoLayout)).getMeasuredHeight();
        float density = activity.getResources().getDisplayMetrics().density;
        // The guard avoids dividing by zero; a nonpositive density treats pixels as dp.
        final float expressViewWidth = activity.getResources().getDisplayMetrics().widthPixels / (density <= 0.0F ? 1.0F : density) + 0.5F;
        final int realWidth = activity.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = activity.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        // status bar height read from the internal dimen resource
        int statusBarHeight;
        // The dimen is found by reflection on a platform-internal class; any failure leaves the
        // height 0, so only the screen height counts.
        try {
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimen = dimenClass.newInstance();
            int resourceId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimen).toString());
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
            statusBarHeight = 0;
        }
        int realHeight = screenHeight + statusBarHeight;
        float realHeightDp = (int) (realHeight / activity.getResources().getDisplayMetrics().density + 0.5F);
        float expressViewHeight = realHeightDp - (int) (logoLayoutHeight / activity.getResources().getDisplayMetrics().density + 0.5F);

        // 5000 is the load timeout in milliseconds.
        TTAdSdk.getAdManager().createAdNative(activity).loadSplashAd(new AdSlot.Builder()
                .setCodeId("YOUR_SPLASH_AD_CODE_ID").setExpressViewAcceptedSize(expressViewWidth, expressViewHeight).setImageAcceptedSize(realWidth, realHeight - logoLayoutHeight).setAdLoadType(TTAdLoadType.PRELOAD).build(), new TTAdNative.CSJSplashAdListener() {

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                activity.openMainActivity();
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                activity.openMainActivity();
            }

            @Override
            public void onSplashLoadSuccess() {
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                View splashView = csjSplashAd.getSplashView();
                // Skips the ad if it has no view, the container is absent or the activity is
                // already finishing.
                if (splashView == null || activity.findView(R.id.adLayout) == null || activity.isFinishing()) {
                    activity.openMainActivity();
                    return;
                }
                ((FrameLayout) activity.findView(R.id.adLayout)).removeAllViews();
                ((FrameLayout) activity.findView(R.id.adLayout)).addView(splashView);
                // From here navigation waits for the ad to close, which SplashAdListener handles.
                csjSplashAd.setSplashAdListener(new SplashAdListener(activity));
            }
        }, 5000);
    }

    /**
     * finish() takes the splash off the back stack, so back from MainActivity does not return
     * here.
     */
    public final void openMainActivity() {
        this.startActivity(new Intent(this, MainActivity.class));
        this.finish();
    }

    public View findView(int i) {
        View view = viewCache.get(i);
        if (view == null) {
            View findViewById = findViewById(i);
            if (findViewById == null) return null;
            viewCache.put(i, findViewById);
            return findViewById;
        }
        return view;
    }
}
