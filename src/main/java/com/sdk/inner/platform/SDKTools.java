package com.sdk.inner.platform;

import android.util.Log;

public class SDKTools {

    /** Debug logging of the channel SDK: on when the "gameSDK" log tag is loggable at DEBUG. */
    public static boolean isDEBUG() {
        // Off by default, since a tag's default level is INFO.
        return Log.isLoggable("gameSDK", Log.DEBUG);
    }
}
