/*
 * Stand-in for the Umeng analytics SDK's UMConfigure (com.umeng.umsdk:common, a closed SDK with native parts):
 * only the log switch FileLogger sets when the app loads.
 */
package com.umeng.commonsdk;

import android.util.Log;

public class UMConfigure {

    /** Whether the SDK writes its own log lines. */
    public static boolean logEnabled;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
        Log.i("UMConfigure", "log enabled: " + enabled);
    }
}
