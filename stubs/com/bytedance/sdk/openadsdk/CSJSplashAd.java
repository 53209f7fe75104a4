/*
 * Stand-in for the ad SDK's splash ad (see TTAdSdk.java): once a listener is set, the ad shows and
 * closes itself after three seconds.
 */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class CSJSplashAd {
    private final View splashView;

    CSJSplashAd(View splashView) {
        this.splashView = splashView;
    }

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    public View getSplashView() {
        return splashView;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        listener.onSplashAdShow(this);
        new Handler(Looper.getMainLooper()).postDelayed(() -> listener.onSplashAdClose(this, 1), 3000);
    }
}
