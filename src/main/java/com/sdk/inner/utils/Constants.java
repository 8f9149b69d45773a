package com.sdk.inner.utils;

/**
 * A static field shared across the process; it stays null until assigned.
 */
public class Constants {
    /** The last quick-registration card saved to the gallery. */
    public static String SCREEN_SHOT_FILE;
}
