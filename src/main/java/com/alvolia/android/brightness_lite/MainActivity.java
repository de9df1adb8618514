/*
 * Hosts the main settings screen: a brightness slider, the filter and status-bar toggles, fourteen
 * color buttons and three entries that add launcher shortcuts. Each control writes its value to
 * preferences, then starts, signals or stops BackgroundViewService. Signals to the service go out
 * as local broadcasts through sendServiceAction. onCreate asks for the overlay permission and
 * registers localReceiver. onStart wires the views once per instance. onDestroy unregisters the
 * receiver and clears the wiring flag. startBackgroundService does nothing until the overlay
 * permission is granted on API 23 and above.
 */
package com.alvolia.android.brightness_lite;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alvolia.android.brightness_lite.util.BrightnessConstants;
import com.alvolia.android.brightness_lite.util.BrightnessUtils;
import com.alvolia.android.brightness_lite.util.Prefs;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Guards the one-time view setup in onStart, so the views are loaded from preferences only on
	 * the first start of this instance; onDestroy resets it.
	 */
	private Boolean viewsInitialized = false;
	/**
	 * Holds the most recent review dialog built in onBackPressed, or null if none has been shown
	 * yet.
	 */
	Dialog reviewDialog = null;
	SeekBar.OnSeekBarChangeListener brightnessListener = new BrightnessSeekListener(this);
	/**
	 * Registered in onCreate for bc_set_brightness and bc_set_on_off and unregistered in
	 * onDestroy, so it only receives while this instance exists.
	 */
	private BroadcastReceiver localReceiver = new BrightnessReceiver(this);

	/**
	 * Cached copy of the isOn preference; every method re-reads it from Prefs before using it
	 * rather than trusting this field.
	 */
	public boolean powerOn;
	boolean isRunning;

	//---------------------------------------------------------------------------------------------
	// Event handlers
	//---------------------------------------------------------------------------------------------
	// When creating
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		//------------------------------------------
		// Android M (6.0) permission
		if (Build.VERSION.SDK_INT >= 23) {
			// From API 23, overlay drawing needs a user grant. Without it, the system settings
			// page for this package opens, and the outcome returns to onActivityResult under
			// request code 1234.
			if (!Settings.canDrawOverlays(this)) {
			    Intent permissionIntent = new Intent(
						Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
						Uri.parse("package:" + getPackageName()));
			    startActivityForResult(permissionIntent, 1234);
			}
		}

		//------------------------------------------
		// Register local broadcast receiver
		IntentFilter filter = new IntentFilter("bc_set_brightness");
		filter.addAction("bc_set_on_off");
		// Registration uses the application context, and onDestroy unregisters through the same
		// manager instance, which keeps the pair balanced.
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(localReceiver,filter);

		//------------------------------------------
		// Check running
		powerOn = Prefs.getBoolean(getApplicationContext(), "isOn", BrightnessConstants.defaultIsOn);
		Boolean isStatusBar = Prefs.getBoolean(getApplicationContext(), "isStatusBar", BrightnessConstants.defaultIsStatusBar);

		// The service is started if either the filter or the status-bar entry is enabled;
		// startBackgroundService returns early while the overlay permission is still missing, so
		// on a first launch nothing starts here.
		if (
				(powerOn == true || isStatusBar == true)
					&&
				BrightnessUtils.isServiceRunning(getApplicationContext(), BackgroundViewService.class) == false
			) {
			startBackgroundService();
		}

	}

	// When starting
	@Override
	public void onStart() {
		super.onStart();

		// onStart runs on every return to the foreground, so the guard keeps later starts from
		// reloading the views from preferences and re-attaching listeners.
		if (viewsInitialized == false) {
			// get views
			SeekBar sebarBrightness = (SeekBar) findViewById(R.id.sbar_set_brightness);
			TextView tvwBrightnessCount = (TextView) findViewById(R.id.tvw_brightness_count);
			ToggleButton togFillter = (ToggleButton) findViewById(R.id.tog_fillter);
            ToggleButton togStatusBar = (ToggleButton) findViewById(R.id.tog_status_bar);
			ImageButton btnColorAuto = (ImageButton) findViewById(R.id.btn_color_auto);
			ImageButton btnColorBlue = (ImageButton) findViewById(R.id.btn_color_blue);
			ImageButton btnColorBlack = (ImageButton) findViewById(R.id.btn_color_black);
			ImageButton btnColorBrown = (ImageButton) findViewById(R.id.btn_color_brown);
			ImageButton btnColorGreen = (ImageButton) findViewById(R.id.btn_color_green);
			ImageButton btnColorOrange = (ImageButton) findViewById(R.id.btn_color_orange);
			ImageButton btnColorRed = (ImageButton) findViewById(R.id.btn_color_red);
			ImageButton btnColorYellow = (ImageButton) findViewById(R.id.btn_color_yellow);
			ImageButton btnColorBlueGray = (ImageButton) findViewById(R.id.btn_color_blue_gray);
			ImageButton btnColorDarkGreen = (ImageButton) findViewById(R.id.btn_color_dark_green);
			ImageButton btnColorDarkYellow = (ImageButton) findViewById(R.id.btn_color_dark_yellow);
			ImageButton btnColorWhiteYellow = (ImageButton) findViewById(R.id.btn_color_white_yellow);
			ImageButton btnColorDarkBrown = (ImageButton) findViewById(R.id.btn_color_dark_brown);
			ImageButton btnColorWhitePink = (ImageButton) findViewById(R.id.btn_color_white_pink);
			TextView tvwOtherShortcutOnOff = (TextView) findViewById(R.id.tvw_other_shortcut_onoff);
			TextView tvwOtherShortcutOn = (TextView) findViewById(R.id.tvw_other_shortcut_on);
			TextView tvwOtherShortcutOff = (TextView) findViewById(R.id.tvw_other_shortcut_off);

			// Get values from preferences
			powerOn = Prefs.getBoolean(getApplicationContext(), "isOn", BrightnessConstants.defaultIsOn);
			int brightnessCount = Prefs.getInt(getApplicationContext(), "brightnessCount", BrightnessConstants.defaultBrightnessCount);
            Boolean isStatusBar = Prefs.getBoolean(getApplicationContext(), "isStatusBar", BrightnessConstants.defaultIsStatusBar);
			String fillterColor = Prefs.getString(getApplicationContext(), "fillterColor", BrightnessConstants.defaultFillterColor);

			// Initialize
			sebarBrightness.setMax(100);
			sebarBrightness.setProgress(brightnessCount);
			tvwBrightnessCount.setText("" + brightnessCount + "%");
			togFillter.setChecked(powerOn);
            togStatusBar.setChecked(isStatusBar);

			// Set Marks
			btnColorAuto.setImageResource((fillterColor.equals("auto")) ?
				R.drawable.ic_check_white_27dp : android.R.color.transparent);
			btnColorBlue.setImageResource((fillterColor.equals("blue")) ?
				R.drawable.ic_check_white_27dp : android.R.color.transparent);
			btnColorBlack.setImageResource((fillterColor.equals("black")) ?
				R.drawable.ic_check_white_27dp : android.R.color.transparent);
			btnColorBrown.setImageResource((fillterColor.equals("brown")) ?
				R.drawable.ic_check_white_27dp : android.R.color.transparent);
			btnColorGreen.setImageResource((fillterColor.equals("green")) ?
				R.drawable.ic_check_white_27dp : android.R.color.transparent);
			btnColorOrange.setImageResource((fillterColor.equals("orange")) ?
				R.drawable.ic_check_white_27dp : android.R.color.transparent);
			btnColorRed.setImageResource((fillterColor.equals("red")) ?
				R.drawable.ic_check_white_27dp : android.R.color.transparent);
			btnColorYellow.setImageResource((fillterColor.equals("yellow")) ?
				R.drawable.ic_check_white_27dp : android.R.color.transparent);
			btnColorBlueGray.setImageResource((fillterColor.equals("blue_gray")) ?
				R.drawable.ic_check_white_27dp : android.R.color.transparent);
			btnColorDarkGreen.setImageResource((fillterColor.equals("dark_green")) ?
				R.drawable.ic_check_white_27dp : android.R.color.transparent);
			btnColorDarkYellow.setImageResource((fillterColor.equals("dark_yellow")) ?
				R.drawable.ic_check_white_27dp : android.R.color.transparent);
			btnColorWhiteYellow.setImageResource((fillterColor.equals("white_yellow")) ?
				R.drawable.ic_check_white_27dp : android.R.color.transparent);
			btnColorDarkBrown.setImageResource((fillterColor.equals("dark_brown")) ?
				R.drawable.ic_check_white_27dp : android.R.color.transparent);
			btnColorWhitePink.setImageResource((fillterColor.equals("white_pink")) ?
				R.drawable.ic_check_white_27dp : android.R.color.transparent);

			// Set listeners
			sebarBrightness.setOnSeekBarChangeListener(brightnessListener);
			togFillter.setOnCheckedChangeListener(this);
            togStatusBar.setOnCheckedChangeListener(this);
			btnColorAuto.setOnClickListener(this);
			btnColorBlue.setOnClickListener(this);
			btnColorBlack.setOnClickListener(this);
			btnColorBrown.setOnClickListener(this);
			btnColorGreen.setOnClickListener(this);
			btnColorOrange.setOnClickListener(this);
			btnColorRed.setOnClickListener(this);
			btnColorYellow.setOnClickListener(this);
			btnColorBlueGray.setOnClickListener(this);
			btnColorDarkGreen.setOnClickListener(this);
			btnColorDarkYellow.setOnClickListener(this);
			btnColorWhiteYellow.setOnClickListener(this);
			btnColorDarkBrown.setOnClickListener(this);
			btnColorWhitePink.setOnClickListener(this);
			tvwOtherShortcutOnOff.setOnClickListener(this);
			tvwOtherShortcutOn.setOnClickListener(this);
			tvwOtherShortcutOff.setOnClickListener(this);

			// Mark view were successfully initialized
			viewsInitialized = true;
		}
	}

	// When finishing
	@Override
	public void onBackPressed() {
		// Increments the stored back-press count before deciding, but decides on the old value, so
		// the eighth press (stored 7) is the first that can show the dialog.
		int inCount = Prefs.getInt(getBaseContext(), "inCount", 0);
		Boolean isReview = Prefs.getBoolean(getBaseContext(), "isReview", false);
		Prefs.putInt(getBaseContext(), "inCount", inCount + 1);

		DialogInterface.OnClickListener listenerWrite = new ReviewWriteListener(this);
		DialogInterface.OnClickListener listenerLater = new ReviewDialogListener(this);

		// On API 18 and above, the dialog appears at count 7 regardless of isReview, and at 15,
		// 22, 29 and 36 only while isReview is false. When the dialog is shown,
		// super.onBackPressed is skipped, so the activity stays open.
		if (
			Build.VERSION.SDK_INT >= 18
				&&
			(
				inCount == 7
				||
				(inCount == 15 && isReview == false)
				||
				(inCount == 22 && isReview == false)
				||
				(inCount == 29 && isReview == false)
				||
				(inCount == 36 && isReview == false)
			))
		{
			String title = getString(R.string.review_alter_title);
			String message = getString(R.string.review_alter_msg);
			String buttonText1 = getString(R.string.common_review_write);
			String buttonText2 = getString(R.string.common_review_later);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton(buttonText1, listenerWrite);
			builder.setNegativeButton(buttonText2, listenerLater);
			reviewDialog = builder.create();
			reviewDialog.show();
		} else {
			super.onBackPressed();
		}
	}

	// When buttons pressed
	@Override
	public void onClick(View view) {
		// Only the three shortcut text views have their own case; every other view with this
		// listener falls to default and is treated as a color button.
		switch (view.getId()) {
		case R.id.tvw_other_shortcut_onoff:
		case R.id.tvw_other_shortcut_on:
		case R.id.tvw_other_shortcut_off:
			{
				// Add a launcher shortcut for the selected action
				String shortcutName = "";
				// ShortcutActivity reads the "action" extra set below to decide whether to toggle,
				// switch on or switch off.
				Intent shortcutIntent = new Intent(getApplicationContext(), ShortcutActivity.class);
				if (view.getId() == R.id.tvw_other_shortcut_onoff) {
					shortcutName = getResources().getString(R.string.shortcut_onoff);
					shortcutIntent.putExtra("action", "shortcut_on_off");
				} else if (view.getId() == R.id.tvw_other_shortcut_on) {
					shortcutName = getResources().getString(R.string.shortcut_on);
					shortcutIntent.putExtra("action", "shortcut_on");
				} else if (view.getId() == R.id.tvw_other_shortcut_off) {
					shortcutName = getResources().getString(R.string.shortcut_off);
					shortcutIntent.putExtra("action", "shortcut_off");
				}

				// Builds the launcher INSTALL_SHORTCUT broadcast, which carries the launch intent,
				// the label and the icon resource as the shortcut extras.
				Intent addIntent = new Intent();
				addIntent.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent);
				addIntent.putExtra("android.intent.extra.shortcut.NAME", shortcutName);
				addIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
						Intent.ShortcutIconResource.fromContext(getApplicationContext(),
						R.mipmap.ic_brightness_lite));
				addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
				getApplicationContext().sendBroadcast(addIntent);
				// The toast appears right after sending, whatever the launcher does with the
				// broadcast.
				Toast.makeText(getApplicationContext(), R.string.other_shortcut_add_msg, Toast.LENGTH_LONG).show();
				break;
			}

		default:
			{
				// Color buttons: save the color from the button tag
				Context context = getApplicationContext();
				// The view's tag is the color name that is stored and used to pick the mark, for
				// example a tag of "red" checks only btnColorRed.
				String color = view.getTag().toString();
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
				editor.putString("fillterColor", color);
				// apply() writes asynchronously; the broadcasts below can run before the write is
				// persisted.
				editor.apply();

				// Set Marks
				String fillterColor = view.getTag().toString();
				ImageButton btnColorAuto = (ImageButton) findViewById(R.id.btn_color_auto);
				ImageButton btnColorBlue = (ImageButton) findViewById(R.id.btn_color_blue);
				ImageButton btnColorBlack = (ImageButton) findViewById(R.id.btn_color_black);
				ImageButton btnColorBrown = (ImageButton) findViewById(R.id.btn_color_brown);
				ImageButton btnColorGreen = (ImageButton) findViewById(R.id.btn_color_green);
				ImageButton btnColorOrange = (ImageButton) findViewById(R.id.btn_color_orange);
				ImageButton btnColorRed = (ImageButton) findViewById(R.id.btn_color_red);
				ImageButton btnColorYellow = (ImageButton) findViewById(R.id.btn_color_yellow);
				ImageButton btnColorBlueGray = (ImageButton) findViewById(R.id.btn_color_blue_gray);
				ImageButton btnColorDarkGreen = (ImageButton) findViewById(R.id.btn_color_dark_green);
				ImageButton btnColorDarkYellow = (ImageButton) findViewById(R.id.btn_color_dark_yellow);
				ImageButton btnColorWhiteYellow = (ImageButton) findViewById(R.id.btn_color_white_yellow);
				ImageButton btnColorDarkBrown = (ImageButton) findViewById(R.id.btn_color_dark_brown);
				ImageButton btnColorWhitePink = (ImageButton) findViewById(R.id.btn_color_white_pink);
				// Same marking rule as in onStart, re-run so the check moves to the pressed button
				// at once.
				btnColorAuto.setImageResource((fillterColor.equals("auto")) ?
					R.drawable.ic_check_white_27dp : android.R.color.transparent);
				btnColorBlue.setImageResource((fillterColor.equals("blue")) ?
					R.drawable.ic_check_white_27dp : android.R.color.transparent);
				btnColorBlack.setImageResource((fillterColor.equals("black")) ?
					R.drawable.ic_check_white_27dp : android.R.color.transparent);
				btnColorBrown.setImageResource((fillterColor.equals("brown")) ?
					R.drawable.ic_check_white_27dp : android.R.color.transparent);
				btnColorGreen.setImageResource((fillterColor.equals("green")) ?
					R.drawable.ic_check_white_27dp : android.R.color.transparent);
				btnColorOrange.setImageResource((fillterColor.equals("orange")) ?
					R.drawable.ic_check_white_27dp : android.R.color.transparent);
				btnColorRed.setImageResource((fillterColor.equals("red")) ?
					R.drawable.ic_check_white_27dp : android.R.color.transparent);
				btnColorYellow.setImageResource((fillterColor.equals("yellow")) ?
					R.drawable.ic_check_white_27dp : android.R.color.transparent);
				btnColorBlueGray.setImageResource((fillterColor.equals("blue_gray")) ?
					R.drawable.ic_check_white_27dp : android.R.color.transparent);
				btnColorDarkGreen.setImageResource((fillterColor.equals("dark_green")) ?
					R.drawable.ic_check_white_27dp : android.R.color.transparent);
				btnColorDarkYellow.setImageResource((fillterColor.equals("dark_yellow")) ?
					R.drawable.ic_check_white_27dp : android.R.color.transparent);
				btnColorWhiteYellow.setImageResource((fillterColor.equals("white_yellow")) ?
					R.drawable.ic_check_white_27dp : android.R.color.transparent);
				btnColorDarkBrown.setImageResource((fillterColor.equals("dark_brown")) ?
					R.drawable.ic_check_white_27dp : android.R.color.transparent);
				btnColorWhitePink.setImageResource((fillterColor.equals("white_pink")) ?
					R.drawable.ic_check_white_27dp : android.R.color.transparent);

				// Asks the service to re-apply the filter and refresh its notification so the new
				// color takes effect.
				sendServiceAction("service_set_brightness");
				sendServiceAction("service_set_notification");
				break;
			}
		}
	}

	// When destroying
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cleared so a new instance of this activity wires its own views again in onStart.
		viewsInitialized = false;
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(localReceiver);
	}

	// Permission checking
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Build.VERSION.SDK_INT >= 23) {
			// Handles only the overlay-permission request started in onCreate; other request codes
			// are ignored.
			if (requestCode == 1234) {
				if (Settings.canDrawOverlays(this)) {
				    // Permission granted: bring this activity back
					Intent i = new Intent(this, MainActivity.class);
					// Reopens MainActivity once the grant is confirmed; SINGLE_TOP reuses the
					// instance if it is already on top of its task.
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);

				} else {
					OverlayPermissionTimer tm = new OverlayPermissionTimer(this);
					tm.start();
				}
			}
		}
	}

	//---------------------------------------------------------------------------------------------
	// Custom listeners
	//---------------------------------------------------------------------------------------------
	// When buttons on / off pressed
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		Context context = getApplicationContext();

		// The filter case ignores isChecked and instead inverts the stored isOn, so the toggle and
		// the stored flag must agree; updateFilterToggle realigns them without passing through
		// here.
		switch (buttonView.getId()) {
		case R.id.tog_fillter:
			if (context == null) return;

			powerOn = Prefs.getBoolean(context, "isOn", BrightnessConstants.defaultIsOn);

			// Toggle powerOn
			powerOn = !powerOn;
			Prefs.putBoolean(context, "isOn", powerOn);

			// When switching on, a running service is told to switch on and refresh its
			// notification, otherwise it is started. The second check finds it running whenever
			// the first did, so only one branch acts.
			if (powerOn == true) {
				if (BrightnessUtils.isServiceRunning(context, BackgroundViewService.class) == true) {
					sendServiceAction("service_set_on_off");
                    sendServiceAction(("service_set_notification"));
				}

				// start the service
				if (BrightnessUtils.isServiceRunning(context, BackgroundViewService.class) == false) {
					startBackgroundService();
				}
			} else {
				// When switching off, the service is signalled first; stopBackgroundService then
				// hides the overlay and keeps the service alive if the status-bar entry is
				// enabled.
				sendServiceAction("service_set_on_off");
                sendServiceAction(("service_set_notification"));
				stopBackgroundService();
			}

			break;

        case R.id.tog_status_bar:
            Boolean powerInOn = Prefs.getBoolean(context, "isOn", BrightnessConstants.defaultIsOn);

            // The new value is stored before stopBackgroundService runs, because that method reads
            // isStatusBar to decide whether to stop the service.
            Prefs.putBoolean(context, "isStatusBar", isChecked);
            // Only acts while the filter is off. With the filter on, the service is already needed
            // for the overlay, and its notification is not refreshed here.
            if (powerInOn == false) {
                if (isChecked) {
	                if (BrightnessUtils.isServiceRunning(context, BackgroundViewService.class) == true) {
	                    sendServiceAction("service_set_notification");
	                } else {
	                    // start the service if not started yet
	                    startBackgroundService();
	                }
                } else {
                    stopBackgroundService();
                }
            }

            break;
		}
	}

	//---------------------------------------------------------------------------------------------
	// Other methods
	//---------------------------------------------------------------------------------------------
	// Sync the filter toggle and the service with the stored on/off state, without firing the toggle listener
	void updateFilterToggle() {
		ToggleButton togFillter = (ToggleButton) findViewById(R.id.tog_fillter);
		powerOn = Prefs.getBoolean(getApplicationContext(), "isOn", BrightnessConstants.defaultIsOn);
		if (!powerOn) {
			stopBackgroundService();
			togFillter.setOnCheckedChangeListener(null);
			togFillter.setChecked(false);
			togFillter.setOnCheckedChangeListener(this);
		} else {
			startBackgroundService();
			togFillter.setOnCheckedChangeListener(null);
			togFillter.setChecked(true);
			togFillter.setOnCheckedChangeListener(this);
		}
	}

	/**
	 * Matches the type against the five names below and sends the corresponding local broadcast; a
	 * type matching none sends nothing.
	 */
	void sendServiceAction(String type) {
		Intent nIntent;
		if (type == "service_set_brightness") {
			nIntent = new Intent("bc_service_set_brightness");
			LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(nIntent);

		} else if (type == "service_set_notification") {
			nIntent = new Intent("bc_set_notification");
			LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(nIntent);

		} else if (type == "service_set_on_off") {
			nIntent = new Intent("bc_service_set_on_off");
			LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(nIntent);

		} else if (type == "service_set_update_view") {
			nIntent = new Intent("bc_service_set_update_view");
			LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(nIntent);

		} else if (type == "service_set_view_hide") {
			nIntent = new Intent("bc_service_set_view_hide");
			LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(nIntent);

		}
	}

	// Enable background service
	final void startBackgroundService() {
		Context context = getBaseContext();
		//------------------------------------------
		// Android M (6.0) permission
		if (Build.VERSION.SDK_INT >= 23) {
			// Without the overlay permission on API 23 and above, the method returns and the
			// service stays stopped, whatever the callers have already stored.
			if (!Settings.canDrawOverlays(context)) {
				return;
			}
		}

		// The running check keeps a second startService from being issued while the service is
		// already up.
		if (
				BrightnessUtils.isServiceRunning(getApplicationContext(), BackgroundViewService.class) == false
		)
		{
			getApplicationContext().startService(new Intent(getApplicationContext(), BackgroundViewService.class));
		}
	}

	// Disable background service
	final void stopBackgroundService() {
		// Hides the overlay through a broadcast if the service runs, but stops the service only
		// when the status-bar entry is off, so the notification can outlive the filter.
		Boolean isStatusBar = Prefs.getBoolean(getApplicationContext(), "isStatusBar", BrightnessConstants.defaultIsStatusBar);

        // Hide OverlayView
		if  (BrightnessUtils.isServiceRunning(getApplicationContext(), BackgroundViewService.class) == true) {
			sendServiceAction("service_set_view_hide");
		}

		if (isStatusBar == false) {
			getApplicationContext().stopService(new Intent(getApplicationContext(), BackgroundViewService.class));
		}
	}

}
