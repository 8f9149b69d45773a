package com.caldalor.player.coreview.util;

/**
 * Byte helpers for the player's settings.
 */
public final class ByteArrayUtils {

    /**
     * Reads bytes written as hex text: either one run of digits, two per byte ("000001090f"), or
     * one byte per token, split by spaces or commas, each with an optional 0x ("0x00, 0x1, 09").
     */
    public static byte[] fromString(String text) {
        // Blank text splits into one empty token and gives an empty array. A single run gives half
        // its length in bytes, so "000001090f" gives 5.
        String[] tokens = text.trim().split("[\\s,]+");
        if (tokens.length == 1) {
            byte[] bytes = new byte[tokens[0].length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                // Values above 7f wrap to negative bytes, so "ff" gives -1.
                bytes[i] = (byte) Integer.parseInt(tokens[0].substring(2 * i, 2 * i + 2), 16);
            }
            return bytes;
        }
        byte[] bytes = new byte[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            // Each token is one byte, with the 0x optional, so "0x1" and "1" both give 1.
            bytes[i] = (byte) Integer.parseInt(tokens[i].replaceFirst("^0[xX]", ""), 16);
        }
        return bytes;
    }
}
