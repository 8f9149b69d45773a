package com.belnotec.yegameSdk.yegame;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.util.UUID;

/**
 * 工具类: meta-data, device id, network state and the SDK's preferences.
 */
public class SDKTools {
    private static final String PREFS = "yegame_sdk";

    /**
     * The application meta-data value of key as text (the manifest's numbers and booleans too), or null.
     */
    public static String getMetaData(Context context, String key) {
        Bundle metaData = PluginFactory.getInstance().getMetaData(context);
        // String.valueOf turns numeric or boolean values into text, so a manifest value 100 reads
        // back as "100". A key present with a null value gives "null".
        return metaData != null && metaData.containsKey(key) ? String.valueOf(metaData.get(key)) : null;
    }

    /**
     * This device's id for the merge server when no OAID is had: made once and kept.
     */
    public static String createUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Kept under key "uuid" in prefs "yegame_sdk". It survives restarts but not clearing app
        // data or reinstalling.
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // apply() writes in the background, but the in-memory prefs hold the value at once, so
            // the next call reads it back.
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service counts as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void setSharePreferences(Context context, String key, String value) {
        // This writes the same prefs file as the device id, so a key named "uuid" here replaces
        // it.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static boolean isNullOrEmpty(String text) {
        // Whitespace-only text counts as empty: " " gives true.
        return text == null || text.trim().isEmpty();
    }
}
