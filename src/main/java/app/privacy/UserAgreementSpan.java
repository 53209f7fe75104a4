/*
 * Clickable span for the user agreement link in splash-screen text: a tap opens the agreement page
 * in a browser, and the span is drawn as blue text without an underline.
 */
package app.privacy;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import app.base.BaseActivity;

public final class UserAgreementSpan extends android.text.style.ClickableSpan {
    @org.jetbrains.annotations.Nullable()
    public final cn.net.zenvezo.wxyt.activity.SplashActivity activity;
    
    public UserAgreementSpan(@org.jetbrains.annotations.Nullable()
    cn.net.zenvezo.wxyt.activity.SplashActivity activity) {
        super();
        this.activity = activity;
    }
    
    @java.lang.Override()
    public void onClick(@org.jetbrains.annotations.NotNull()
    android.view.View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The browsable category limits matches to activities that accept links from a browser
            // context.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse("http://www.vendor.example/privacy/user.html?name=%E5%8D%AB%E6%98%9F%E4%BA%91%E5%9B%BE"));
            this.activity.startActivity(intent);
        } catch (Exception e) {
            // Reached when no matching browser exists or startActivity fails; a short toast is
            // posted to the UI thread.
            activity.runOnUiThread(() -> BaseActivity.showToastNow(activity, "\u5f53\u524d\u624b\u673a\u672a\u5b89\u88c5\u6d4f\u89c8\u5668"));
        }
    }
    
    @java.lang.Override()
    public void updateDrawState(@org.jetbrains.annotations.NotNull()
    android.text.TextPaint paint) {
        // Fixed blue with no underline, so the link shows as colored text only.
        paint.setColor(Color.parseColor("#007AFF"));
        paint.setUnderlineText(false);
    }
}
