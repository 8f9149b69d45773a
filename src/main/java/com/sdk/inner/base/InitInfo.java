package com.sdk.inner.base;

import android.os.Build;

/** Device and package-channel values sent with the channel SDK's requests. */
public class InitInfo {
    /**
     * One instance is made on the first getInstance and kept for the process.
     */
    private static InitInfo instance;

    /** Channel ids of the package; null when the package carries none (the requests then leave them out). */
    public String channelId;
    public String logicChannel;
    public String oldChannel;

    public static InitInfo getInstance() {
        if (instance == null) {
            instance = new InitInfo();
        }
        return instance;
    }

    public String getChannel_ID() {
        return channelId;
    }

    public String getLogicChannel() {
        return logicChannel;
    }

    public String getU8OldChannel() {
        return oldChannel;
    }

    /**
     * These read Build on every call, so nothing is cached.
     */
    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }
}
