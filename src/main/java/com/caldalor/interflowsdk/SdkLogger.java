package com.caldalor.interflowsdk;

import android.util.Log;

/**
 * The interflow SDK's log helper over {@link Log}; messages without a tag go under {@link SWInterflow#LOG_TAG}.
 */
public class SdkLogger {

    public static void debug(String msg) {
        debug(SWInterflow.LOG_TAG, msg);
    }

    public static void debug(String tag, String msg) {
        // String.valueOf turns a null message into the text null, so Log never receives null.
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
