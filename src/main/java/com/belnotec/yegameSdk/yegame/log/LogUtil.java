package com.belnotec.yegameSdk.yegame.log;

import com.belnotec.yegameSdk.yegame.chinaSDK;

/**
 * The merge SDK's log (tag MergeSDK): info and debug lines only when the SDK logs (LOG_DEBUG / sdkInit's isLog),
 * errors always; every line is also kept in Log.
 */
public class LogUtil {
    private static final String TAG = "MergeSDK";

    public static void i(String msg) {
        if (chinaSDK.getInstance().isDebug()) {
            android.util.Log.i(TAG, msg);
        }
        // Kept even when not printed, so a crash report from a non-debug run still has info and
        // debug lines.
        Log.add("I " + msg);
    }

    public static void d(String msg) {
        if (chinaSDK.getInstance().isDebug()) {
            android.util.Log.d(TAG, msg);
        }
        Log.add("D " + msg);
    }

    public static void e(String msg) {
        // Errors always print, whatever isDebug says.
        android.util.Log.e(TAG, msg);
        Log.add("E " + msg);
    }
}
