/*
 * Stand-in for the ad SDK (ad services are not rebuilt here; no network): init marks the SDK ready
 * for the calling application and reports success.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    static Context initialised;

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        initialised = context.getApplicationContext();
        // The config is ignored and fail is never called.
        callback.success();
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
