package com.belnotec.yegameSdk.yegame.utils;

import app.helper.SignatureHelper;

import java.nio.charset.StandardCharsets;

public class EncryptUtils {
    /**
     * MD5 of the UTF-8 text, as 32 hex digits.
     */
    public static String md5(String text) {
        // Hashes the UTF-8 bytes, so the digest does not depend on the device's default charset.
        // Null text throws.
        return SignatureHelper.md5HexString(text.getBytes(StandardCharsets.UTF_8));
    }
}
