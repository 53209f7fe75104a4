/*
 * Stand-in for the ad SDK's configuration (see TTAdSdk.java).
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    public static class Builder {
        public Builder appId(String appId) {
            // The app id is ignored.
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
