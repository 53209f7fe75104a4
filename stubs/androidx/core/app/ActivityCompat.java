/*
 * Stand-in for androidx.core.app.ActivityCompat (androidx is not served by any registry here).
 */
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    /**
     * Calls the Activity method with no API-level check, unlike AndroidX.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
