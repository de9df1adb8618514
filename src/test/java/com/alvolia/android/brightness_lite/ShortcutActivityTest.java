/*
 * Robolectric tests that launch ShortcutActivity with an "action" extra. They check the stored on
 * state, the overlay count and color, the service field and toasts, using helpers inherited from
 * AppTest. Each test seeds prefs first, then launches one shortcut at a time.
 */
package com.alvolia.android.brightness_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShortcutActivityTest extends AppTest {

    /**
     * A null action leaves the extra out entirely, which is the unsupported case tested last.
     */
    private ShortcutActivity shortcut(String action) {
        Intent intent = new Intent(app, ShortcutActivity.class);
        if (action != null) {
            intent.putExtra("action", action);
        }
        return launch(ShortcutActivity.class, intent);
    }

    @Test
    public void onOffShortcutTogglesFilterAndService() {
        prefs("isOn", false);
        prefs("isStatusBar", false);
        // The activity finishes itself right after acting, so isFinishing is already true when
        // launch returns.
        assertTrue(shortcut("shortcut_on_off").isFinishing());
        assertTrue(isOn());
        assertEquals(1, overlays().size());

        shortcut("shortcut_on_off");
        assertFalse(isOn());
        assertTrue(overlays().isEmpty());
        // With isStatusBar false, turning off leaves no service behind.
        assertNull(service);
    }

    @Test
    public void onAndOffShortcutsActOnlyOnChange() {
        prefs("isOn", false);
        prefs("isStatusBar", true);
        shortcut("shortcut_off");
        assertFalse(isOn());
        assertNull(service);

        shortcut("shortcut_on");
        // Repeating the on action must not stack a second overlay.
        shortcut("shortcut_on");
        assertTrue(isOn());
        assertEquals(1, overlays().size());

        shortcut("shortcut_off");
        assertFalse(isOn());
        assertTrue(overlays().isEmpty());
        // With isStatusBar true, the service outlives the off action, unlike in the toggle test.
        assertNotNull(service);
    }

    @Test
    public void filterShortcutStoresBrightnessAndTurnsOnOrRetints() {
        prefs("isOn", false);
        Intent intent = new Intent(app, ShortcutActivity.class).putExtra("action", "shortcut_on_filter").putExtra("brightness_count", 80);
        launch(ShortcutActivity.class, intent);
        assertTrue(isOn());
        assertEquals(tint(80, "auto"), overlayColor());

        // The filter is already on, so this launch only stores 20 and retints the existing
        // overlay.
        launch(ShortcutActivity.class, intent.putExtra("brightness_count", 20));
        assertEquals(20, storedBrightness());
        assertEquals(tint(20, "auto"), overlayColor());
    }

    @Test
    public void shortcutWithoutActionShowsNotSupported() {
        ShortcutActivity activity = shortcut(null);
        assertEquals(activity.getString(R.string.msg_not_support), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
