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
        SharedPreferences sharedPernces = context.getSharedPreferences("xxx_xad", Context.MODE_PRIVATE);
        return sharedPernces.getBoolean(key, defValue);
    }

    public static void putBoolean2(Context context, String key, boolean value) {
        SharedPreferences sharedPernces = context.getSharedPreferences("xxx_xad", Context.MODE_PRIVATE);
        sharedPernces.edit().putBoolean(key, value).apply();
    }

    public static void removeKey(Context context, String key) {
        SharedPreferences sharedPernces = context.getSharedPreferences("xxx_xad", Context.MODE_PRIVATE);
        // Also evicts the cache, so getInt2 no longer returns the old value for this key.
        cache.remove(key);
        sharedPernces.edit().remove(key).apply();
    }

    public static void putInt2(Context context, String key, int value) {
        // The cache is updated before the asynchronous apply, so reads see the new value at once.
        cache.put(key, value);
        SharedPreferences sharedPernces = context.getSharedPreferences("xxx_xad", Context.MODE_PRIVATE);
        sharedPernces.edit().putInt(key, value).apply();
    }

    public static int getInt2(Context context, String key, int defValue) {
        if (cache.containsKey(key)) {
            return cache.get(key);
        }
        SharedPreferences sharedPernces = context.getSharedPreferences("xxx_xad", Context.MODE_PRIVATE);
        int value = sharedPernces.getInt(key, defValue);
        // Only a stored value is cached; a missing key gives each caller its own default.
        if (sharedPernces.contains(key)) {
            cache.put(key, value);
        }
        return value;
    }

    public static void putLong2(Context context, String key, long value) {
        SharedPreferences sharedPernces = context.getSharedPreferences("xxx_xad", Context.MODE_PRIVATE);
        sharedPernces.edit().putLong(key, value).apply();
    }

    public static void putString2(Context context, String key, String value) {
        SharedPreferences sharedPernces = context.getSharedPreferences("xxx_xad", Context.MODE_PRIVATE);
        sharedPernces.edit().putString(key, value).apply();
    }

    public static long getLong2(Context context, String key, long defValue) {
        SharedPreferences sharedPernces = context.getSharedPreferences("xxx_xad", Context.MODE_PRIVATE);
        return sharedPernces.getLong(key, defValue);
    }

    public static String getString2(Context context, String key, String defValue) {
        SharedPreferences sharedPernces = context.getSharedPreferences("xxx_xad", Context.MODE_PRIVATE);
        return sharedPernces.getString(key, defValue);
    }
}
