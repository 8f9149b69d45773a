package app.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Wrapper over the "xxx_xad" preferences file. Only int values are mirrored in the in-memory
 * cache.
 */
public class AdPrefs {

    /**
     * Not thread-safe. Because it is filled only by the int accessors, the int getter can serve a
     * stale value after another writer has changed the file.
     */
    public static HashMap<String, Integer> cache = new HashMap<>();

    public static boolean getBoolean2(Context context, String key, boolean defValue) {
        SharedPreferences prefs = context.getSharedPreferences("xxx_xad", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defValue);
    }

    public static void putBoolean2(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("xxx_xad", Context.MODE_PRIVATE);
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void removeKey(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("xxx_xad", Context.MODE_PRIVATE);
        // Also evicts the cache, so getInt2 no longer returns the old value for this key.
        cache.remove(key);
        prefs.edit().remove(key).apply();
    }

    public static void putInt2(Context context, String key, int value) {
        // The cache is updated before the asynchronous apply, so reads see the new value at once.
        cache.put(key, value);
        SharedPreferences prefs = context.getSharedPreferences("xxx_xad", Context.MODE_PRIVATE);
        prefs.edit().putInt(key, value).apply();
    }

    public static int getInt2(Context context, String key, int defValue) {
        if (cache.containsKey(key)) {
            return cache.get(key);
        }
        SharedPreferences prefs = context.getSharedPreferences("xxx_xad", Context.MODE_PRIVATE);
        int value = prefs.getInt(key, defValue);
        // Only a stored value is cached; a missing key gives each caller its own default.
        if (prefs.contains(key)) {
            cache.put(key, value);
        }
        return value;
    }

    public static void putLong2(Context context, String key, long value) {
        SharedPreferences prefs = context.getSharedPreferences("xxx_xad", Context.MODE_PRIVATE);
        prefs.edit().putLong(key, value).apply();
    }

    public static void putString2(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences("xxx_xad", Context.MODE_PRIVATE);
        prefs.edit().putString(key, value).apply();
    }

    public static long getLong2(Context context, String key, long defValue) {
        SharedPreferences prefs = context.getSharedPreferences("xxx_xad", Context.MODE_PRIVATE);
        return prefs.getLong(key, defValue);
    }

    public static String getString2(Context context, String key, String defValue) {
        SharedPreferences prefs = context.getSharedPreferences("xxx_xad", Context.MODE_PRIVATE);
        return prefs.getString(key, defValue);
    }
}
