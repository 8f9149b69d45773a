package com.caldalor.interflowsdk.stat;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Util {

    /**
     * UTF-8 text to Base64 (no line breaks); null stays null.
     */
    public static String encodeBase64(String text) {
        if (text == null) {
            return null;
        }
        // NO_WRAP keeps the result on one line, so an encoded value cannot split an event line.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
