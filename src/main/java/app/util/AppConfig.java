/*
 * Shares one preferences handle across the app through a static field.
 */
package app.util;

import android.content.SharedPreferences;

public final class AppConfig {
    /**
     * The "CONFIG" preferences, set by SplashActivity when the app starts.
     */
    public static SharedPreferences preferences;
}
