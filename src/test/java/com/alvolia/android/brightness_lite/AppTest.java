/*
 * Base of the Robolectric tests: it grants the overlay permission, launches and tracks activities,
 * and in settle() hands every service start the app requests to one BackgroundViewService
 * controller, destroying it when the app or the service asks. Tests store preferences with
 * prefs(), act, call settle(), then read results through helpers over the default preferences, the
 * window manager's overlay views and the service's foreground notification. The service field is
 * null whenever no service runs, which tests assert directly; tearDown destroys activities first,
 * then any service still alive.
 */
package com.alvolia.android.brightness_lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvolia.android.brightness_lite.util.BrightnessUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Test host: plays Android's part for the app's one service (starts what the app asks for, delivers
 * its intents and local broadcasts, stops it) and tears down what a test started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    Application app;
    ServiceController<BackgroundViewService> service;
    /**
     * Every controller launch() built, so tearDown can take each one through pause, stop and
     * destroy.
     */
    private final List<ActivityController<?>> activities = new ArrayList<>();

    /**
     * Runs before every test; tests that need the permission refused set it back to false
     * themselves.
     */
    @Before
    public void grantOverlayPermission() {
        app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : activities) {
            controller.pause().stop().destroy();
        }
        if (service != null) {
            stopService();
        }
    }

    /**
     * commit writes synchronously, so the value is stored before the code under test reads it.
     * Boolean and Integer get typed puts; anything else is cast to String, so a Long, for example,
     * throws ClassCastException.
     */
    void prefs(String key, Object value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.commit();
    }

    <T extends android.app.Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume; settle() then runs any
        // service start it asked for before the test sees the activity.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller);
        settle();
        return controller.get();
    }

    /** Starts the app from the launcher entry of its manifest. */
    MainActivity launchMain() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return launch(MainActivity.class, intent);
    }

    /** Runs queued work, service starts and stops until nothing is left. */
    void settle() {
        // Loops until one full pass finds nothing to do, since each step can cause another: idling
        // may deliver a broadcast that starts or stops the service, and a start command may post
        // more work. A toggle that ends in stopSelf, for example, needs another pass to see
        // isStoppedBySelf and destroy the service.
        boolean busy = true;
        while (busy) {
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            Intent start;
            while ((start = shadowOf(app).getNextStartedService()) != null) {
                busy = true;
                // Only the first start creates the service; later starts reuse it and just deliver
                // onStartCommand again, as Android does for a running service.
                if (service == null) {
                    service = Robolectric.buildService(BackgroundViewService.class, start).create();
                    setRunning(true);
                }
                // Every delivery uses flags 0 and start id 1; the start id never advances.
                service.withIntent(start).startCommand(0, 1);
            }
            boolean stopped = shadowOf(app).getNextStoppedService() != null;
            if (service != null && (stopped || shadowOf(service.get()).isStoppedBySelf())) {
                stopService();
                busy = true;
            }
        }
    }

    /**
     * Clearing the field lets tests assert null after a stop, and the next start in settle()
     * builds a fresh service.
     */
    private void stopService() {
        service.destroy();
        service = null;
        setRunning(false);
    }

    /**
     * Keeps the ActivityManager's running-services list in step with the controller: one
     * BackgroundViewService entry while it runs, empty otherwise.
     */
    private void setRunning(boolean running) {
        List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
        if (running) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, BackgroundViewService.class);
            list.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setServices(list);
    }

    boolean isOn() {
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isOn", false);
    }

    int storedBrightness() {
        // -1 means brightnessCount was never stored.
        return PreferenceManager.getDefaultSharedPreferences(app).getInt("brightnessCount", -1);
    }

    /** The overlay windows the window manager holds. */
    List<View> overlays() {
        List<View> overlays = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews()) {
            // Only TYPE_APPLICATION_OVERLAY windows count; other windows the window manager holds
            // are skipped.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    /** The colour the tint rule gives for this brightness and colour key. */
    static int tint(int brightness, String color) {
        // Red, green and blue come from tintColor with this key and 50; alpha comes from
        // scaleValue(brightness) alone, replacing any alpha tintColor returned.
        int rgb = BrightnessUtils.tintColor(brightness, color, 50);
        return Color.argb(BrightnessUtils.scaleValue(brightness), Color.red(rgb), Color.green(rgb), Color.blue(rgb));
    }

    int overlayColor() {
        // Needs at least one overlay with a ColorDrawable background; with none, get(0) throws
        // IndexOutOfBoundsException.
        return ((ColorDrawable) overlays().get(0).getBackground()).getColor();
    }

    /** The service's notification as the shade would show it. */
    View notificationView() {
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // Inflates the RemoteViews into a spare FrameLayout so their views can be found and
        // clicked; needs a running service that has posted a foreground notification.
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    String notificationText() {
        return ((TextView) notificationView().findViewById(R.id.tvw_brightness)).getText().toString();
    }
}
