/*
 * Stand-in for the ad SDK's load types (see TTAdSdk.java).
 */
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    PRELOAD
}
