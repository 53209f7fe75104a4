/*
 * Receives the ad SDK's initialization result and ignores it: both fail and success have empty
 * bodies.
 */
package app.privacy;

public final class AdSdkInitCallback implements com.bytedance.sdk.openadsdk.TTAdSdk.InitCallback {
    
    public AdSdkInitCallback() {
        super();
    }
    
    @java.lang.Override()
    public void fail(int code, @org.jetbrains.annotations.Nullable()
    java.lang.String message) {
    }
    
    @java.lang.Override()
    public void success() {
    }
}
