/*
 * Stand-in for the ad SDK's loader (see TTAdSdk.java): with the SDK initialised for this
 * application, a splash load renders a blank view of the slot's image size; without it, the load
 * fails. Results arrive on the main thread.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess();

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    /**
     * The timeout argument is never used, so a load never times out.
     */
    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TTAdSdk.initialised != context.getApplicationContext()) {
                listener.onSplashLoadFail(new CSJAdError(4000, "SDK not initialised"));
                return;
            }
            listener.onSplashLoadSuccess();
            View view = new View(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(slot.imageWidth, slot.imageHeight));
            listener.onSplashRenderSuccess(new CSJSplashAd(view));
        });
    }
}
