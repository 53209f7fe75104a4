/*
 * Passes splash-ad callbacks to the SplashActivity it was built with: show and click do nothing,
 * and a close of any close type opens MainActivity.
 */
package cn.net.zenvezo.wxyt.activity;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

public final class SplashAdListener implements CSJSplashAd.SplashAdListener {

    public final SplashActivity activity;

    public SplashAdListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
    }

    @Override
    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
    }

    @Override
    public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
        activity.openMainActivity();
    }
}
