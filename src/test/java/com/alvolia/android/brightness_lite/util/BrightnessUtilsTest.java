/*
 * Pins the expected outputs of the BrightnessUtils tint, scale and clamp helpers.
 */
package com.alvolia.android.brightness_lite.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrightnessUtilsTest {

    @Test
    public void tintScaleAndClampFollowTheRule() {
        assertEquals(Color.rgb(42, 42, 0), BrightnessUtils.tintColor(25, "auto", 50));
        // A larger first argument gives a darker tint: 25 yields 42 per channel, while 100 yields
        // 6.
        assertEquals(Color.rgb(6, 6, 0), BrightnessUtils.tintColor(100, "auto", 50));
        assertEquals(111, BrightnessUtils.scaleValue(50));
        // A negative second argument clamps to 0.
        assertEquals(0, BrightnessUtils.clampPercent(3, -5));
    }
}
