package com.alvolia.android.brightness_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void mainScreenShowsStoredSettings() {
        prefs("brightnessCount", 40);
        prefs("isOn", true);
        prefs("isStatusBar", false);
        prefs("fillterColor", "green");
        MainActivity activity = launchMain();

        assertEquals(40, ((SeekBar) activity.findViewById(R.id.sbar_set_brightness)).getProgress());
        assertEquals("40%", ((TextView) activity.findViewById(R.id.tvw_brightness_count)).getText().toString());
        assertTrue(((ToggleButton) activity.findViewById(R.id.tog_fillter)).isChecked());
        assertFalse(((ToggleButton) activity.findViewById(R.id.tog_status_bar)).isChecked());
        ImageButton green = activity.findViewById(R.id.btn_color_green);
        assertEquals(R.drawable.ic_check_white_27dp, shadowOf(green.getDrawable()).getCreatedFromResId());
        ImageButton red = activity.findViewById(R.id.btn_color_red);
        assertEquals(android.R.color.transparent, shadowOf(red.getDrawable()).getCreatedFromResId());
        assertEquals(1, overlays().size());
        assertEquals(tint(40, "green"), overlayColor());
        assertEquals("40%", notificationText());
    }
}
