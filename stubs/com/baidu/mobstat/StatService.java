/*
 * Stand-in for the statistics service (not rebuilt here): it sends nothing, it only records whether
 * reporting is authorised and which context started it.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static boolean authorized;
    public static Context started;

    public static void setAuthorizedState(Context context, boolean authorizedState) {
        authorized = authorizedState;
    }

    public static void start(Context context) {
        started = context;
    }
}
