package com.sdk.inner.utils;

import app.helper.SignatureHelper;

import java.nio.charset.StandardCharsets;

public class MD5 {

    /** MD5 of the UTF-8 text, as lower-case hex. */
    public static String getMD5String(String text) {
        // UTF-8 is fixed, so Chinese text gives the same hash whatever the device locale.
        return SignatureHelper.md5HexString(text.getBytes(StandardCharsets.UTF_8));
    }
}
