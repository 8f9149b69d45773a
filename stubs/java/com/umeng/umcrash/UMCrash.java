/*
 * Stand-in for the Umeng crash SDK's UMCrash (com.umeng.umsdk:apm, a closed SDK with native parts):
 * only the debug switch FileLogger sets when the app loads.
 */
package com.umeng.umcrash;

import android.util.Log;

public class UMCrash {

    /** Whether crash reports are also printed to logcat. */
    public static boolean debug;

    public static void setDebug(boolean enabled) {
        debug = enabled;
        Log.i("UMCrash", "debug: " + enabled);
    }
}
