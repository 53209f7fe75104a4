/*
 * Sleeps in real time so background threads can deliver, and advances paused main-looper time so
 * their posted work runs.
 */
package cn.net.zenvezo.wxyt;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests share: waiting for work posted from OkHttp threads as app time runs, and catching System.exit. */
final class AppTest {

    /**
     * Each round sleeps 20 ms of real time, then advances the main looper 20 ms; after 200 rounds,
     * about 4 seconds of each, the test fails as timed out.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @SuppressWarnings("removal")
    static int exitStatus(Runnable action) {
        final class Exit extends SecurityException {
            final int status;

            Exit(int status) {
                this.status = status;
            }
        }
        SecurityManager previous = System.getSecurityManager();
        // The installed manager turns System.exit into an Exit carrying the status, and allows
        // every other permission so running the action and putting back the previous manager are
        // not refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            action.run();
        } catch (Exit exit) {
            return exit.status;
        } finally {
            System.setSecurityManager(previous);
        }
        // Reached only if the action returned without calling System.exit.
        fail("System.exit was not called");
        return -1;
    }
}
