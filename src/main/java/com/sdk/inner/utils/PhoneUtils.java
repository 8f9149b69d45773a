package com.sdk.inner.utils;

public class PhoneUtils {

    /** A mainland China mobile number: 11 digits, "1" then 2-9 (the login dialog's rule). */
    public static boolean isChinaPhoneLegal(String phone) {
        // Null returns false. matches() needs the whole string to match: "13812345678" passes,
        // "+8613812345678" fails.
        return phone != null && phone.matches("[1][23456789]\\d{9}");
    }
}
