/*
 * Wraps one private preferences file, chosen by name, for reading and writing string values.
 */
package com.sdk.inner.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** String values in a named preferences file. */
public class SPUtil {
    private final SharedPreferences prefs;

    public SPUtil(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * apply writes to disk in the background, but a getString made right after it already sees the
     * new value.
     */
    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
