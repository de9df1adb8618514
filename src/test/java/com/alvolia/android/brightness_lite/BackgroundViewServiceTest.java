/*
 * Drives BackgroundViewService through its notification's buttons and through local broadcasts,
 * checking the overlay window, stored brightness, notification text and main screen after each
 * step. The notification reads the stored brightness only when it is rebuilt, so several checks
 * show it lagging behind the overlay until bc_set_notification or a notification tap. The last
 * test swaps in a window manager that refuses overlays without the permission, to check that the
 * service survives a refused overlay and adds it once allowed.
 */
package com.alvolia.android.brightness_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerImpl;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

public class BackgroundViewServiceTest extends AppTest {

    /** The window manager as Android runs it: overlay windows are refused without the overlay permission. */
    @Implements(value = WindowManagerImpl.class, isInAndroidSdk = false)
    public static class OverlayCheckingWindowManager extends ShadowWindowManagerImpl {
        @Implementation
        @Override
        public void addView(View view, ViewGroup.LayoutParams params) {
            // Only overlay windows are checked; every other window type is added as the base
            // shadow adds it.
            if (((WindowManager.LayoutParams) params).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    && !Settings.canDrawOverlays(view.getContext())) {
                throw new WindowManager.BadTokenException("permission denied for window type 2038");
            }
            super.addView(view, params);
        }
    }

    /**
     * Clicks a view in the inflated notification, then settles so the service handles what the
     * click sends.
     */
    private void tap(int id) {
        notificationView().findViewById(id).performClick();
        settle();
    }

    private int onOffIcon() {
        return shadowOf(((ImageView) notificationView().findViewById(R.id.img_is_on)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void notificationControlsDriveFilterAndMainScreen() {
        prefs("isOn", true);
        prefs("isStatusBar", true);
        prefs("brightnessCount", 95);
        MainActivity activity = launchMain();
        // The foreground notification is posted on channel sfilterlite.
        assertEquals("sfilterlite", shadowOf(service.get()).getLastForegroundNotification().getChannelId());
        assertEquals(R.drawable.ic_notification_fillter_on, onOffIcon());

        // Starting from 95, increase lands on 100, and a decrease from there gives 90, so the step
        // is 10 and increase stops at 100.
        tap(R.id.btn_increase);
        assertEquals(100, storedBrightness());
        assertEquals("100%", notificationText());
        assertEquals(tint(100, "auto"), overlayColor());
        assertEquals("100%", ((TextView) activity.findViewById(R.id.tvw_brightness_count)).getText().toString());
        assertEquals(100, ((SeekBar) activity.findViewById(R.id.sbar_set_brightness)).getProgress());

        tap(R.id.btn_decrease);
        assertEquals(90, storedBrightness());
        assertEquals("90%", notificationText());

        // With isStatusBar true, turning the filter off removes the overlay but keeps the service
        // for the notification.
        tap(R.id.img_is_on);
        assertFalse(isOn());
        assertTrue(overlays().isEmpty());
        assertEquals(R.drawable.ic_notification_fillter_off, onOffIcon());
        ToggleButton toggle = activity.findViewById(R.id.tog_fillter);
        assertFalse(toggle.isChecked());
        assertNotNull(service);

        // The main screen's toggle followed, so its next tap turns the filter back on.
        toggle.performClick();
        settle();
        assertTrue(isOn());
        assertEquals(1, overlays().size());

        // The settings button starts MainActivity.
        tap(R.id.btn_setting);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private void send(String action) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(action));
        settle();
    }

    @Test
    public void localCommandsRetintMoveHideAndRefresh() {
        prefs("isOn", true);
        prefs("isStatusBar", false);
        app.startService(new Intent(app, BackgroundViewService.class));
        settle();

        // The overlay retints at once, but the notification still reads 50%, the value it was
        // built with while brightnessCount was unset, until bc_set_notification rebuilds it.
        prefs("brightnessCount", 30);
        send("bc_service_set_brightness");
        assertEquals(tint(30, "auto"), overlayColor());
        assertEquals("50%", notificationText());
        send("bc_set_notification");
        assertEquals("30%", notificationText());

        ((WindowManager.LayoutParams) overlays().get(0).getLayoutParams()).y = 40;
        send("bc_service_set_update_view");
        // The overlay was moved to y 40 by hand, so the update broadcast can be seen resetting it
        // to 0.
        assertEquals(0, ((WindowManager.LayoutParams) overlays().get(0).getLayoutParams()).y);

        // Hide removes the overlay; bc_service_set_on_off then adds it back.
        send("bc_service_set_view_hide");
        assertTrue(overlays().isEmpty());
        send("bc_service_set_on_off");
        assertEquals(1, overlays().size());

        // Records every bc_set_on_off broadcast the service sends.
        List<String> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter("bc_set_on_off"));
        // With isOn and isStatusBar both false, bc_set_fillter_on_off removes the overlay, sends
        // bc_set_on_off exactly once and stops the service.
        prefs("isOn", false);
        send("bc_set_fillter_on_off");
        assertTrue(overlays().isEmpty());
        assertEquals(1, heard.size());
        assertNull(service);
    }

    @Test
    public void destroyRemovesOverlayNotificationAndReceiver() {
        prefs("isOn", true);
        app.startService(new Intent(app, BackgroundViewService.class));
        settle();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The foreground notification is posted under id 1.
        assertNotNull(shadowOf(notifications).getNotification(1));

        app.stopService(new Intent(app, BackgroundViewService.class));
        settle();
        assertTrue(overlays().isEmpty());
        assertNull(shadowOf(notifications).getNotification(1));
        // After destroy, a refresh broadcast posts nothing again, so the service's local receiver
        // is no longer registered.
        send("bc_set_notification");
        assertNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    @Config(shadows = OverlayCheckingWindowManager.class)
    public void refusedOverlayIsAddedLaterAndNeverTouchedMeanwhile() {
        // The overlay is refused, so the service starts without one.
        ShadowSettings.setCanDrawOverlays(false);
        prefs("isOn", true);
        prefs("isStatusBar", true);
        app.startService(new Intent(app, BackgroundViewService.class));
        settle();
        assertTrue(overlays().isEmpty());

        // The default 50 plus one step of 10 gives 60; the update broadcast then runs while no
        // overlay exists.
        tap(R.id.btn_increase);
        assertEquals(60, storedBrightness());
        send("bc_service_set_update_view");

        // Once allowed, on_off adds the overlay, tinted for the 60 stored while it was missing.
        ShadowSettings.setCanDrawOverlays(true);
        send("bc_service_set_on_off");
        assertEquals(tint(60, "auto"), overlayColor());

        // Hiding, then asking again while refused, leaves the service to stop with no overlay in
        // place.
        send("bc_service_set_view_hide");
        ShadowSettings.setCanDrawOverlays(false);
        send("bc_service_set_on_off");
        app.stopService(new Intent(app, BackgroundViewService.class));
        settle();
        assertNull(service);
    }
}
