/*
 * Follows only explicit intents, so browser or settings intents are ignored; the previous activity
 * is paused and stopped like one going to the back, and destroyed only when it was finishing.
 * Native graphics mode makes drawing produce real pixels for the saved image.
 */
package cn.net.zenvezo.wxyt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.net.zenvezo.wxyt.activity.SplashActivity;

/**
 * Starts the app as its host does: the launcher activity, then each activity it asks for, with a few
 * seconds of app time; saves the screen on top to target/screen.png and prints its texts. Not part of
 * the test run (its name does not end in Test): mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // 50 steps of 100 ms give 5 seconds of app time, more than the three-second splash.
        for (int step = 0; step < 50; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(controller.get()).getNextStartedActivity();
            // Implicit intents have no component and are skipped.
            if (next != null && next.getComponent() != null) {
                boolean finishing = controller.get().isFinishing();
                controller.pause().stop();
                // An activity that is not finishing stays created, as one under a new activity
                // would on a device.
                if (finishing) {
                    controller.destroy();
                }
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                controller = Robolectric.buildActivity(type, next).setup();
            }
        }
        View screen = controller.get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // A showing dialog is drawn over the activity in the same bitmap, and its texts are
        // printed instead of the activity's.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            screen = dialog.getWindow().getDecorView();
            screen.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        printTexts(screen);
    }

    /**
     * Walks the view tree depth first, printing each shown, non-empty TextView, which includes
     * buttons.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
