/*
 * Exercises MainActivity end to end: controls start from stored preferences, and toggles, the
 * brightness bar and colour buttons write preferences and drive BackgroundViewService through
 * settle(). It also covers the overlay-permission request and its timeout, launcher shortcut
 * requests and the review prompt on back press. Where brightnessCount is not stored, overlay tints
 * are checked at 50.
 */
package com.alvolia.android.brightness_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
        // Only the stored colour's button shows the check drawable; the others show transparent.
        ImageButton green = activity.findViewById(R.id.btn_color_green);
        assertEquals(R.drawable.ic_check_white_27dp, shadowOf(green.getDrawable()).getCreatedFromResId());
        ImageButton red = activity.findViewById(R.id.btn_color_red);
        assertEquals(android.R.color.transparent, shadowOf(red.getDrawable()).getCreatedFromResId());
        // With the filter on, launch alone yields one overlay tinted for 40 and green and a
        // notification reading 40%.
        assertEquals(1, overlays().size());
        assertEquals(tint(40, "green"), overlayColor());
        assertEquals("40%", notificationText());
    }

    @Test
    public void asksForOverlayPermissionAndRelaunchesOnceGranted() {
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity activity = launchMain();
        // The permission screen is opened for a result under request code 1234.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1234, request.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        // A result that arrives once the permission is granted makes the activity start
        // MainActivity again.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutPermissionPollsThenClosesWithMessage() {
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity activity = launchMain();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled result leaves the permission refused.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);

        // After eleven seconds of idle time the activity has shown msg_permission and is
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(activity.getString(R.string.msg_permission), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        Intent started;
        // Anything it started while waiting was only the permission screen again.
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started.getAction());
        }
    }

    @Test
    public void filterToggleAddsAndRemovesOverlay() {
        prefs("isOn", false);
        prefs("isStatusBar", false);
        prefs("fillterColor", "red");
        MainActivity activity = launchMain();
        // Filter and status-bar entry are both off, so launch starts no service.
        assertNull(service);

        activity.findViewById(R.id.tog_fillter).performClick();
        settle();
        assertTrue(isOn());
        assertEquals(1, overlays().size());
        assertEquals(tint(50, "red"), overlayColor());

        // Turning the filter off with no status-bar entry stops the service entirely.
        activity.findViewById(R.id.tog_fillter).performClick();
        settle();
        assertFalse(isOn());
        assertTrue(overlays().isEmpty());
        assertNull(service);
    }

    @Test
    public void filterOffKeepsServiceForStatusBarEntry() {
        prefs("isOn", true);
        prefs("isStatusBar", true);
        MainActivity activity = launchMain();

        // The status-bar entry keeps the service alive with the overlay gone.
        activity.findViewById(R.id.tog_fillter).performClick();
        settle();
        assertTrue(overlays().isEmpty());
        assertNotNull(service);
    }

    @Test
    public void brightnessDragRetintsOverlayAndNotification() {
        prefs("isOn", true);
        prefs("fillterColor", "blue");
        MainActivity activity = launchMain();
        SeekBar seekBar = activity.findViewById(R.id.sbar_set_brightness);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();

        listener.onStartTrackingTouch(seekBar);
        // During the drag, the stored value, label and overlay follow at once, but the
        // notification keeps 50% until the drag ends.
        seekBar.setProgress(70);
        settle();
        assertEquals(70, storedBrightness());
        assertEquals("70%", ((TextView) activity.findViewById(R.id.tvw_brightness_count)).getText().toString());
        assertEquals(tint(70, "blue"), overlayColor());
        assertEquals("50%", notificationText());

        listener.onStopTrackingTouch(seekBar);
        settle();
        assertEquals("70%", notificationText());
    }

    @Test
    public void colourButtonMovesCheckMarkAndRetintsOverlay() {
        prefs("isOn", true);
        prefs("fillterColor", "auto");
        MainActivity activity = launchMain();

        activity.findViewById(R.id.btn_color_orange).performClick();
        settle();
        assertEquals("orange", PreferenceManager.getDefaultSharedPreferences(app).getString("fillterColor", null));
        // Walks the whole content tree, so a check left on any other button would show up.
        ViewGroup root = activity.findViewById(android.R.id.content);
        List<String> checked = new ArrayList<>();
        collectChecked(root, checked);
        assertEquals(Arrays.asList("orange"), checked);
        assertEquals(tint(50, "orange"), overlayColor());
    }

    /**
     * Collects the tags of image buttons showing the check drawable, recursing into every
     * ViewGroup; such a button without a tag makes toString throw NullPointerException.
     */
    private static void collectChecked(ViewGroup group, List<String> checked) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                collectChecked((ViewGroup) child, checked);
            } else if (child instanceof ImageButton
                    && shadowOf(((ImageButton) child).getDrawable()).getCreatedFromResId() == R.drawable.ic_check_white_27dp) {
                checked.add(child.getTag().toString());
            }
        }
    }

    @Test
    public void statusBarToggleStartsAndStopsServiceWhileFilterOff() {
        prefs("isOn", false);
        prefs("isStatusBar", false);
        MainActivity activity = launchMain();

        // The status-bar entry alone starts the service, with foreground notification id 1 and no
        // overlay.
        activity.findViewById(R.id.tog_status_bar).performClick();
        settle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isStatusBar", false));
        assertNotNull(service);
        assertEquals(1, shadowOf(service.get()).getLastForegroundNotificationId());
        assertTrue(overlays().isEmpty());

        // Turning it off again while the filter is off stops the service and removes notification
        // 1.
        activity.findViewById(R.id.tog_status_bar).performClick();
        settle();
        assertNull(service);
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1));
    }

    @Test
    public void shortcutLabelsAskLauncherForShortcuts() {
        MainActivity activity = launchMain();
        int[] labels = {R.id.tvw_other_shortcut_onoff, R.id.tvw_other_shortcut_on, R.id.tvw_other_shortcut_off};
        String[] actions = {"shortcut_on_off", "shortcut_on", "shortcut_off"};
        int[] names = {R.string.shortcut_onoff, R.string.shortcut_on, R.string.shortcut_off};
        // Each label sends exactly one INSTALL_SHORTCUT broadcast whose shortcut intent opens
        // ShortcutActivity with the matching action and name, then toasts other_shortcut_add_msg.
        for (int i = 0; i < labels.length; i++) {
            // Cleared every round, so a size of 1 counts only this click.
            shadowOf(app).clearBroadcastIntents();
            activity.findViewById(labels[i]).performClick();
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            assertEquals(1, sent.size());
            assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(0).getAction());
            Intent shortcut = sent.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            assertEquals(ShortcutActivity.class.getName(), shortcut.getComponent().getClassName());
            assertEquals(actions[i], shortcut.getStringExtra("action"));
            assertEquals(activity.getString(names[i]), sent.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
            assertEquals(activity.getString(R.string.other_shortcut_add_msg), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void eighthBackPressPromptsAndWriteOpensStore() {
        // With inCount stored as 7, the first back press shows the prompt instead of finishing.
        prefs("inCount", 7);
        MainActivity activity = launchMain();

        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // The positive button stores isReview, opens the store page for this package and finishes
        // the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isReview", false));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reviewLaterAndBackOffTheRuleCloseScreen() {
        prefs("inCount", 15);
        MainActivity later = launchMain();
        later.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        // Read with default true, so false proves the negative button stored false rather than
        // leaving the key unset.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isReview", true));
        assertTrue(later.isFinishing());

        // Once reviewed, the same count finishes at once, and the one dialog shown is the earlier
        // prompt.
        prefs("isReview", true);
        prefs("inCount", 15);
        MainActivity reviewed = launchMain();
        reviewed.onBackPressed();
        assertTrue(reviewed.isFinishing());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
