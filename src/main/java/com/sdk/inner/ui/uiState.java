package com.sdk.inner.ui;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/** UI state shared by the channel SDK's screens. */
public class uiState {
    /** When the last SMS code was asked for (ms); a new one may be asked for 120 s later. */
    public static long timeAuth = 0;
    /** System download ids of files being downloaded → their file names. */
    public static Map<Long, String> downloadList = new HashMap<Long, String>();
    /**
     * Empty until setResMap, so lookups before that return null.
     */
    private static Map<String, Bitmap> resMap = new HashMap<String, Bitmap>();

    /** The SDK's images from the assets, by name. */
    public static Map<String, Bitmap> getResMap() {
        return resMap;
    }

    /**
     * Replaces the whole map with the caller's own map, not a copy.
     */
    public static void setResMap(HashMap<String, Bitmap> map) {
        resMap = map;
    }
}
