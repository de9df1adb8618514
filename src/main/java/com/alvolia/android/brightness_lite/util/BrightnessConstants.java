/*
 * Shared tuning values and defaults as plain static fields. BrightnessUtils reads the scale
 * factor, the brightness floor, the darkening percentages and the theme colour percentage.
 */
package com.alvolia.android.brightness_lite.util;

public final class BrightnessConstants {
    public static Double scaleFactor = 2.23;
    public static int minBrightness = 25;
    /**
     * Each darkening value is the percentage of every tint channel removed at brightness 100.
     */
    public static int midDarkening = 85;
    public static int lowDarkening = 35;
    public static int highDarkening = 95;
    public static int themeColorPercent = 55;
    public static boolean defaultIsOn = false;
    public static boolean defaultIsLimit = true;
    public static boolean defaultIsStatusBar = true;
    public static boolean defaultIsWidget = false;
    public static int defaultBrightnessCount = 50;
    public static String defaultFillterColor = "auto";
    public static int brightnessStep = 10;
}
