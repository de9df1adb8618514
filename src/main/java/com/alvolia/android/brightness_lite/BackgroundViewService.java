/*
 * Runs a full-screen, non-touchable translucent overlay window whose colour and alpha come from a
 * stored brightness and filter colour, plus a foreground notification with on/off, increase,
 * decrease and settings buttons. State lives in Prefs and is re-read into static fields before
 * each use. Notification buttons re-deliver intents to onStartCommand, while in-app components
 * reach the service through a local receiver registered in onCreate and unregistered in onDestroy.
 * After each change the service broadcasts locally so listeners can resync. The window fields are
 * static so clearOffset and removeOverlay work without an instance, but they rely on onCreate
 * having set windowManager and layoutParams.
 */
package com.alvolia.android.brightness_lite;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.alvolia.android.brightness_lite.util.BrightnessConstants;
import com.alvolia.android.brightness_lite.util.BrightnessUtils;
import com.alvolia.android.brightness_lite.util.Prefs;

public class BackgroundViewService extends Service {
    private static WindowManager windowManager;
    /**
     * Non-null only while the overlay is attached: addOverlay nulls it when the add fails, and
     * removeOverlay nulls it after removal.
     */
    private static View backgroundView;
    private static Notification notification;
    private static RemoteViews remoteViews;
    private static Boolean isOn;
    private static int brightnessCount;
    /**
     * Passed as the third argument to tintColor and only read in this class.
     */
    private static int defaultWarmth = 50;
    private static String fillterColor;
    private static WindowManager.LayoutParams layoutParams;

    /**
     * Holds a reference to this service; registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new ServiceCommandReceiver(this);

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start intents and local
        // broadcasts.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService("window");
        layoutParams = new WindowManager.LayoutParams();
        // Both prefs are read up front to decide below whether the notification is posted at
        // creation.
        Boolean isOnPref = Prefs.getBoolean(getApplicationContext(), "isOn", BrightnessConstants.defaultIsOn);
        Boolean isStatusBarPref = Prefs.getBoolean(getApplicationContext(), "isStatusBar", BrightnessConstants.defaultIsStatusBar);
        // On API 26 and later the channel must exist before updateNotification builds with the
        // same channel id; sound, lights, vibration and badge are turned off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String appName = getResources().getString(R.string.app_name);
            NotificationChannel notificationChannel = new NotificationChannel("sfilterlite", appName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(appName);
            notificationChannel.setSound(null, null);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(false);
            getSystemService(NotificationManager.class).createNotificationChannel(notificationChannel);
        }
        // The three service PendingIntents share request code 0 but differ by action, so each
        // stays a distinct PendingIntent.
        Intent onOffIntent = new Intent("set_on_off").setClass(getApplicationContext(), BackgroundViewService.class);
        PendingIntent onOffPendingIntent = PendingIntent.getService(getApplicationContext(), 0, onOffIntent, 0);
        Intent increaseIntent = new Intent("brightness_increase").setClass(getApplicationContext(), BackgroundViewService.class);
        PendingIntent increasePendingIntent = PendingIntent.getService(getApplicationContext(), 0, increaseIntent, 0);
        Intent decreaseIntent = new Intent("brightness_decrease").setClass(getApplicationContext(), BackgroundViewService.class);
        PendingIntent decreasePendingIntent = PendingIntent.getService(getApplicationContext(), 0, decreaseIntent, 0);
        Intent settingsIntent = new Intent(getApplicationContext(), MainActivity.class);
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent settingsPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, settingsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews = new RemoteViews(getPackageName(), R.layout.layout_notification);
        remoteViews.setOnClickPendingIntent(R.id.img_is_on, onOffPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.btn_increase, increasePendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.btn_decrease, decreasePendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.btn_setting, settingsPendingIntent);
        isOn = Prefs.getBoolean(getApplicationContext(), "isOn", BrightnessConstants.defaultIsOn);
        // Applies the stored on/off state as soon as the service is created.
        if (isOn) {
            addOverlay();
        } else {
            removeOverlay();
        }
        // updateNotification calls startForeground, so when both prefs are false the service runs
        // without a notification.
        if (isOnPref || isStatusBarPref) {
            updateNotification();
        }
        // Commands from in-app components, handled by ServiceCommandReceiver;
        // LocalBroadcastManager keeps them inside this process.
        IntentFilter intentFilter = new IntentFilter("bc_set_notification");
        intentFilter.addAction("bc_set_fillter_on_off");
        intentFilter.addAction("bc_service_set_brightness");
        intentFilter.addAction("bc_service_set_on_off");
        intentFilter.addAction("bc_service_set_update_view");
        intentFilter.addAction("bc_service_set_view_hide");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.receiver, intentFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int brightnessStep = BrightnessConstants.brightnessStep;
        // The system may restart the service with a null intent; that yields a null action, which
        // matches no branch.
        String action = intent != null ? intent.getAction() : null;
        if ("set_on_off".equals(action)) {
            // Toggle: reads the stored flag and writes its inverse, then updateNotification shows
            // the new icon and refreshState adds or removes the overlay to match.
            isOn = Prefs.getBoolean(getApplicationContext(), "isOn", BrightnessConstants.defaultIsOn);
            Prefs.putBoolean(getApplicationContext(), "isOn", !isOn);
            updateNotification();
            refreshState();
            broadcastAction("set_on_off");
        } else if ("brightness_increase".equals(action)) {
            // The new percent comes from the in-memory brightnessCount plus the step, clamped by
            // clampPercent; it must be written to Prefs first because updateBrightness reloads
            // from Prefs.
            Prefs.putInt(getApplicationContext(), "brightnessCount", BrightnessUtils.clampPercent(brightnessCount, brightnessStep));
            updateBrightness();
            updateNotification();
            broadcastAction("set_brightness");
        } else if ("brightness_decrease".equals(action)) {
            Prefs.putInt(getApplicationContext(), "brightnessCount", BrightnessUtils.clampPercent(brightnessCount, -brightnessStep));
            updateBrightness();
            updateNotification();
            broadcastAction("set_brightness");
        } else if ("action_fillter_on_off".equals(action)) {
            refreshState();
            updateNotification();
            broadcastAction("set_on_off");
        }
        // Returns whatever start mode the Service base class gives for these arguments.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The overlay is taken off the window before the receiver is unregistered and the
        // notification dropped.
        if (backgroundView != null) {
            windowManager.removeView(backgroundView);
            backgroundView = null;
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(this.receiver);
        removeNotification();
        System.gc();
    }

    private void removeNotification() {
        // stopForeground(false) keeps the notification posted, so cancel(1) removes it explicitly;
        // id 1 matches the one passed to startForeground.
        stopForeground(false);
        ((NotificationManager) getSystemService("notification")).cancel(1);
    }

    /**
     * Resets the vertical offset to 0. layoutParams is set in onCreate, and backgroundView can
     * only be non-null after that.
     */
    public static void clearOffset() {
        if (backgroundView != null) {
            layoutParams.y = 0;
            windowManager.updateViewLayout(backgroundView, layoutParams);
        }
    }

    /**
     * Static so other classes can drop the overlay without holding the service.
     */
    public static void removeOverlay() {
        if (backgroundView != null) {
            try {
                // removeView throws IllegalArgumentException for a view that is not attached.
                windowManager.removeView(backgroundView);
            } catch (IllegalArgumentException e) {
            }
            backgroundView = null;
        }
    }

    private void addOverlay() {
        // Repeated calls are no-ops while an overlay is attached.
        if (backgroundView == null) {
            backgroundView = ((LayoutInflater) getSystemService("layout_inflater")).inflate(R.layout.background_view, null);
            brightnessCount = Prefs.getInt(getApplicationContext(), "brightnessCount", BrightnessConstants.defaultBrightnessCount);
            isOn = Prefs.getBoolean(getApplicationContext(), "isOn", BrightnessConstants.defaultIsOn);
            fillterColor = Prefs.getString(getApplicationContext(), "fillterColor", BrightnessConstants.defaultFillterColor);
            Display defaultDisplay = ((WindowManager) getApplicationContext().getSystemService("window")).getDefaultDisplay();
            Point point = new Point();
            // getRealSize includes system decorations; older APIs fall back to the app-visible
            // size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                defaultDisplay.getRealSize(point);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                defaultDisplay.getSize(point);
            } else {
                point.x = defaultDisplay.getWidth();
                point.y = defaultDisplay.getHeight();
            }
            // For a 1080×1920 display this is 1920; with a 126 px navigation bar the overlay
            // height becomes 2046.
            int longestSide = point.x > point.y ? point.x : point.y;
            int navigationBarHeight = 0;
            Resources resources = getApplicationContext().getResources();
            // Looks up the platform's navigation bar dimension; if it is not found the height
            // stays 0.
            int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (identifier > 0) {
                navigationBarHeight = resources.getDimensionPixelSize(identifier);
            }
            // Overlay spans the longest screen side plus the navigation bar so it covers any orientation
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = longestSide + navigationBarHeight;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // API 26 and later use the application-overlay type; earlier levels use the
                // system-overlay type.
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
            }
            // Not focusable or touchable so input passes through to the apps beneath; the layout
            // flags let the window extend past screen edges and over the status bar.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            // The RGB comes from tintColor, and the alpha comes from scaleValue(brightnessCount),
            // so the stored percent sets how opaque the tint is.
            int tintColor = BrightnessUtils.tintColor(brightnessCount, fillterColor, defaultWarmth);
            backgroundView.setBackgroundColor(Color.argb(BrightnessUtils.scaleValue(brightnessCount), Color.red(tintColor), Color.green(tintColor), Color.blue(tintColor)));
            try {
                windowManager.addView(backgroundView, layoutParams);
            } catch (WindowManager.BadTokenException | SecurityException e) {
                // The view was never attached; dropping it lets the next call retry the add.
                backgroundView = null;
            }
        }
    }

    public final void refreshState() {
        // When on, the overlay is added and the notification is left alone. When off, the overlay
        // is removed, and the service also drops its notification and stops itself unless the
        // status-bar option is set.
        isOn = Prefs.getBoolean(getApplicationContext(), "isOn", BrightnessConstants.defaultIsOn);
        Boolean isStatusBar = Prefs.getBoolean(getApplicationContext(), "isStatusBar", BrightnessConstants.defaultIsStatusBar);
        if (isOn) {
            addOverlay();
            return;
        }
        removeOverlay();
        if (!isStatusBar) {
            removeNotification();
            stopSelf();
        }
    }

    /**
     * Reloads colour and brightness so later readers such as broadcastAction see fresh values, but
     * recolours only when an overlay is attached; the view's own layout params are reused.
     */
    public final void updateBrightness() {
        fillterColor = Prefs.getString(getApplicationContext(), "fillterColor", BrightnessConstants.defaultFillterColor);
        brightnessCount = Prefs.getInt(getApplicationContext(), "brightnessCount", BrightnessConstants.defaultBrightnessCount);
        if (backgroundView != null) {
            int tintColor = BrightnessUtils.tintColor(brightnessCount, fillterColor, defaultWarmth);
            backgroundView.setBackgroundColor(Color.argb(BrightnessUtils.scaleValue(brightnessCount), Color.red(tintColor), Color.green(tintColor), Color.blue(tintColor)));
            windowManager.updateViewLayout(backgroundView, backgroundView.getLayoutParams());
        }
    }

    /**
     * Rebuilds the whole notification on each call, and startForeground with the same id 1
     * replaces the posted one. It needs remoteViews from onCreate.
     */
    public final void updateNotification() {
        isOn = Prefs.getBoolean(getApplicationContext(), "isOn", BrightnessConstants.defaultIsOn);
        brightnessCount = Prefs.getInt(getApplicationContext(), "brightnessCount", BrightnessConstants.defaultBrightnessCount);
        remoteViews.setTextViewText(R.id.tvw_brightness, String.valueOf(brightnessCount) + "%");
        remoteViews.setImageViewResource(R.id.img_is_on, isOn ? R.drawable.ic_notification_fillter_on : R.drawable.ic_notification_fillter_off);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "sfilterlite");
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // VISIBILITY_SECRET keeps the notification off the lock screen.
            builder.setVisibility(NotificationCompat.VISIBILITY_SECRET);
        }
        builder.setContentTitle("Subject");
        builder.setSmallIcon(R.drawable.ic_notification_fillter_on);
        builder.setContent(remoteViews);
        notification = builder.build();
        startForeground(1, notification);
    }

    /**
     * Maps internal names to local broadcast actions. The brightness broadcast carries the static
     * brightnessCount, which callers have refreshed from Prefs just before; other names send
     * nothing.
     */
    final void broadcastAction(String str) {
        Intent intent;
        if (str == "set_brightness") {
            intent = new Intent("bc_set_brightness");
            intent.putExtra("brightness", brightnessCount);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        } else if (str == "set_on_off") {
            intent = new Intent("bc_set_on_off");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
    }
}
