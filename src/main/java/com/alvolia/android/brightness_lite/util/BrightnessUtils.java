/*
 * Static helpers for the brightness filter: a check for whether a service class is running,
 * scaling of a percentage, clamping of a stepped percentage to 0..100, and the overlay tint
 * colour. tintColor picks a theme colour and scales it down to themeColorPercent. It then darkens
 * that colour in proportion to how far brightness sits above minBrightness, with warmth setting
 * the strength.
 */
package com.alvolia.android.brightness_lite.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;

public final class BrightnessUtils {
    /**
     * Compares the fully qualified class name against each running service that ActivityManager
     * reports, and returns true on the first match.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : am.getRunningServices(Integer.MAX_VALUE))
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        return false;
    }

    public static int scaleValue(int brightness) {
        // The double product is truncated toward zero, so 50 gives 111.5, which is stored as 111.
        return (int) (BrightnessConstants.scaleFactor * brightness);
    }

    /**
     * Adds the delta and pins the result to 0..100, so 95 plus 10 gives 100 and 5 minus 10 gives
     * 0.
     */
    public static int clampPercent(int brightness, int stepDelta) {
        int value = brightness + stepDelta;
        if (value > 100) {
            return 100;
        }
        return value < 0 ? 0 : value;
    }

    public static int tintColor(int brightness, String theme, int warmth) {
        int color;
        // Any name without a case, including the "auto" default colour name, falls through to the
        // default colour.
        switch (theme) {
            case "black":
                color = Color.rgb(34, 34, 34);
                break;
            case "red":
                color = Color.rgb(200, 50, 20);
                break;
            case "blue":
                color = Color.rgb(160, 160, 160);
                break;
            case "yellow":
                color = Color.rgb(135, 135, 0);
                break;
            case "green":
                color = Color.rgb(67, 130, 0);
                break;
            case "brown":
                color = Color.rgb(201, 100, 0);
                break;
            case "orange":
                color = Color.rgb(255, 153, 51);
                break;
            case "blue_gray":
                color = Color.rgb(107, 64, 18);
                break;
            case "dark_green":
                color = Color.rgb(60, 110, 30);
                break;
            case "dark_yellow":
                color = Color.rgb(105, 105, 0);
                break;
            case "white_yellow":
                color = Color.rgb(190, 190, 0);
                break;
            case "dark_brown":
                color = Color.rgb(153, 102, 90);
                break;
            case "white_pink":
                color = Color.rgb(233, 128, 114);
                break;
            default:
                color = Color.rgb(77, 77, 0);
        }

        // Every theme colour is first scaled to themeColorPercent; for the default, 77 *
        // 0.55 gives 42.
        Float factor = BrightnessConstants.themeColorPercent * 0.01F;
        int red = (int) (factor * Float.valueOf(Color.red(color)));
        int green = (int) (factor * Float.valueOf(Color.green(color)));
        int blue = (int) (factor * Float.valueOf(Color.blue(color)));
        int resolvedColor = Color.rgb(red, green, blue);

        // At or below minBrightness, the scaled theme colour is returned with no darkening.
        if (brightness <= BrightnessConstants.minBrightness) {
            return resolvedColor;
        }

        // Above minBrightness the tint is darkened linearly; warmth sets how strong the darkening gets.
        Float t = (float) BrightnessConstants.midDarkening;
        // t runs from lowDarkening at warmth 0 through midDarkening at 50 to highDarkening at
        // 100, so 35, 85 and 95.
        if (warmth < 50) {
            // For example, warmth 25 gives 35 + 50 * 0.02 * 25 = 60, and warmth of exactly 50
            // keeps 85.
            t = BrightnessConstants.lowDarkening + (Float.valueOf(BrightnessConstants.midDarkening) - Float.valueOf(BrightnessConstants.lowDarkening)) * 0.02F * warmth;
        } else if (warmth > 50) {
            t = BrightnessConstants.midDarkening + (Float.valueOf(BrightnessConstants.highDarkening) - Float.valueOf(BrightnessConstants.midDarkening)) * 0.02F * (warmth - 50);
        }

        // Each channel loses the same share of t percent of its value for every brightness point
        // above minBrightness, so at 100 it has lost exactly t percent.
        int width = 100 - BrightnessConstants.minBrightness;
        int offset = brightness - BrightnessConstants.minBrightness;
        Float stepRed = Float.valueOf(t) * 0.01F * Float.valueOf(Color.red(resolvedColor)) / width;
        Float stepGreen = Float.valueOf(t) * 0.01F * Float.valueOf(Color.green(resolvedColor)) / width;
        Float stepBlue = Float.valueOf(t) * 0.01F * Float.valueOf(Color.blue(resolvedColor)) / width;

        // With the default theme (42, 42, 0), brightness 100 and warmth 50, t is 85 and width and
        // offset are both 75. stepRed is then 0.476, so red becomes 42 - 35.7, truncated to 6, and
        // blue stays 0.
        return Color.rgb(
                (int) (Color.red(resolvedColor) - stepRed * offset),
                (int) (Color.green(resolvedColor) - stepGreen * offset),
                (int) (Color.blue(resolvedColor) - stepBlue * offset));
    }
}
