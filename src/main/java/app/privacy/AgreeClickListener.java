/*
 * Click listener that passes every click, with the clicked view and the stored activity, to
 * SplashActivity.onDisagreeClick.
 */
package app.privacy;

import cn.net.zenvezo.wxyt.activity.SplashActivity;

public final class AgreeClickListener implements android.view.View.OnClickListener {
    @org.jetbrains.annotations.Nullable()
    public final cn.net.zenvezo.wxyt.activity.SplashActivity activity;
    
    public AgreeClickListener(@org.jetbrains.annotations.Nullable()
    cn.net.zenvezo.wxyt.activity.SplashActivity activity) {
        super();
        this.activity = activity;
    }
    
    @java.lang.Override()
    public void onClick(@org.jetbrains.annotations.Nullable()
    android.view.View v) {
        // The activity may be null; it is passed on unchanged.
        SplashActivity.onDisagreeClick(activity, v);
        throw null;
    }
}
