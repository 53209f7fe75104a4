/*
 * Covers both splash paths. On first start, while the isFirstStart preference is absent or true, a
 * consent dialog with two linked titles waits for agree, which stores false, authorizes
 * StatService and opens MainActivity, or for disagree, which exits. Later starts skip the dialog,
 * fill the ad layout and open MainActivity after three seconds of app time.
 */
package cn.net.zenvezo.wxyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.net.zenvezo.wxyt.activity.MainActivity;
import cn.net.zenvezo.wxyt.activity.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Expected browser URLs for the two links, compared character for character in their encoded
     * form.
     */
    private static final String USER_URL = "http://www.vendor.example/privacy/user.html?name=%E5%8D%AB%E6%98%9F%E4%BA%91%E5%9B%BE";
    private static final String PRIVACY_URL = "http://www.vendor.example/privacy/?name=%E5%8D%AB%E6%98%9F%E4%BA%91%E5%9B%BE%E8%BD%AF%E4%BB%B6";

    @Test
    public void firstStartShowsConsentDialogWhoseLinksOpenTheBrowser() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog ignores back press, and StatService stays unauthorized until consent.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(StatService.authorized);
        TextView content = dialog.findViewById(R.id.agreement_policy_content);
        // The dialog text is the activity's agreementText, with one clickable span on each of the
        // two bracketed titles, in this order.
        assertEquals(activity.agreementText, content.getText().toString());
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        String[] links = {"《用户服务协议》", "《隐私政策》"};
        String[] urls = {USER_URL, PRIVACY_URL};
        assertEquals(2, spans.length);
        for (int i = 0; i < 2; i++) {
            assertEquals(links[i], text.subSequence(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i])).toString());
            spans[i].onClick(content);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(urls[i], intent.getDataString());
        }
    }

    @Test
    public void linkWithoutBrowserShowsToast() {
        // With activity checks on, an intent no installed activity can handle makes startActivity
        // fail, as on a phone without a browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.agreement_policy_content);
        Spanned text = (Spanned) content.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            ShadowToast.reset();
            span.onClick(content);
            // Runs anything posted to the main looper before the toast is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("当前手机未安装浏览器", ShadowToast.getTextOfLatestToast());
        }
        // Failed launches are not recorded as started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void agreeStoresConsentAndOpensMain() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.agree).performClick();
        assertFalse(dialog.isShowing());
        // Agreeing stores isFirstStart as false, so the next start skips the dialog.
        assertFalse(activity.getSharedPreferences("CONFIG", Context.MODE_PRIVATE).getBoolean("isFirstStart", true));
        assertTrue(StatService.authorized);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disagreeEndsTheApp() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View disagree = ShadowDialog.getLatestDialog().findViewById(R.id.disagree);
        assertEquals(0, AppTest.exitStatus(disagree::performClick));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Disagreeing leaves the preference at its default, so the dialog comes back next time.
        assertTrue(activity.getSharedPreferences("CONFIG", Context.MODE_PRIVATE).getBoolean("isFirstStart", true));
    }

    @Test
    public void laterStartShowsSplashAdThenMain() {
        // Marks consent as already given before the activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("CONFIG", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirstStart", false).commit();
        // Cleared so the assertion below shows that this start authorized StatService.
        StatService.authorized = false;
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(StatService.authorized);
        assertNull(ShadowDialog.getLatestDialog());
        // Runs posted main-looper work before the ad layout is checked.
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout adLayout = activity.findViewById(R.id.adLayout);
        assertEquals(1, adLayout.getChildCount());
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int statusBar = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        int logoHeight = activity.findViewById(R.id.logoLayout).getMeasuredHeight();
        assertTrue(logoHeight > 0);
        assertEquals(metrics.widthPixels, adLayout.getChildAt(0).getLayoutParams().width);
        // The ad view spans the full width and the screen height plus the status bar minus the
        // logo area; with an 800 px height, a 50 px status bar and a 200 px logo that is 650.
        assertEquals(metrics.heightPixels + statusBar - logoHeight, adLayout.getChildAt(0).getLayoutParams().height);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Three seconds of app time pass before MainActivity opens and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedAdLoadOpensMain() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Called directly, the ad does not load here and the failure path opens MainActivity.
        SplashActivity.loadSplashAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
