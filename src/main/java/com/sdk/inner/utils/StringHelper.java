package com.sdk.inner.utils;

public class StringHelper {

    /** Whether the text holds a Chinese (CJK unified) character. */
    public static boolean hasChinese(String text) {
        // Covers U+4E00 to U+9FA5 only. text must not be null.
        return text.matches(".*[\\u4e00-\\u9fa5].*");
    }

    /** Whether the text holds a whitespace character. */
    public static boolean hasSpace(String text) {
        // (?s) lets . match newlines, so whitespace after a line break is still found.
        return text.matches("(?s).*\\s.*");
    }
}
