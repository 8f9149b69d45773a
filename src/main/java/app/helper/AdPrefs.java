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
     * stale value after removeKey or after another writer has changed the file.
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
        // Does not evict the cache, so getInt2 keeps returning the old value for this key.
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
        // The default is cached when the key is missing. Later calls with a different default
        // still return the first one.
        cache.put(key, value);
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
