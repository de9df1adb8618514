package com.alvolia.android.brightness_lite.util;

/**
 * These fields are public, static and not final, so any class can change them at runtime.
 */
public final class BrightnessConstants {
    public static Double scaleFactor = 2.23;
    /**
     * tintColor leaves the tint undarkened at or below this value.
     */
    public static int minBrightness = 25;
    public static int midBrightness = 85;
    public static int lowBrightness = 35;
    public static int highBrightness = 95;
    public static int defaultBrightness = 55;
    public static boolean autoStartEnabled = false;
    public static boolean notificationEnabled = true;
    public static boolean reviewEnabled = true;
    public static boolean alwaysOnEnabled = false;
    public static int defaultOverlayPercent = 50;
    public static String defaultTheme = "auto";
    public static int maxOverlayStep = 10;
}
