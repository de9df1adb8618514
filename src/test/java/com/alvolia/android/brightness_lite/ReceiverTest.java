/*
 * Checks that the boot broadcast restarts BackgroundViewService when either the filter or the
 * status-bar entry was on, and leaves it stopped when both are off.
 */
package com.alvolia.android.brightness_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;

public class ReceiverTest extends AppTest {

    /**
     * Sends the system boot broadcast, then settles so any service start it triggers runs.
     */
    private void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
    }

    @Test
    public void bootRestartsServiceWhenFilterWasOn() {
        prefs("isOn", true);
        prefs("isStatusBar", false);
        boot();
        assertNotNull(service);
        assertEquals(1, overlays().size());
    }

    @Test
    public void bootRestartsForStatusBarEntryAloneAndNotWhenBothOff() {
        prefs("isOn", false);
        prefs("isStatusBar", false);
        boot();
        assertNull(service);

        // The same boot with only the status-bar entry on now starts the service.
        prefs("isStatusBar", true);
        boot();
        assertNotNull(service);
    }
}
