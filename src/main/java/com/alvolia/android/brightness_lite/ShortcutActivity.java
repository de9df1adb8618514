/*
 * Runs when a launcher shortcut is used: it reads the "action" extra, updates the stored isOn
 * flag, starts or signals BackgroundViewService, then finishes straight away. A missing extra
 * shows a not-supported toast instead. The shortcut entries on the main screen add the on/off, on
 * and off actions.
 */
package com.alvolia.android.brightness_lite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.alvolia.android.brightness_lite.util.BrightnessConstants;
import com.alvolia.android.brightness_lite.util.BrightnessUtils;
import com.alvolia.android.brightness_lite.util.Prefs;

public class ShortcutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shortcut);
        // Read once here and used by the on, off and filter actions; the toggle action reads the
        // preference again.
        Boolean powerOn = Prefs.getBoolean(getBaseContext(), "isOn", BrightnessConstants.defaultIsOn);
        Intent intent = getIntent();
        String action = intent.getStringExtra("action");

        // A launch without the extra only shows the toast and closes.
        if (action == null) {
        	Toast.makeText(getBaseContext(), R.string.msg_not_support, Toast.LENGTH_LONG).show();
            finish();

        } else {
        	if (action.equals("shortcut_on_off")) {
        		// Toggle
        		powerOn = (Prefs.getBoolean(getBaseContext(), "isOn", BrightnessConstants.defaultIsOn)) ? false : true;

                Prefs.putBoolean(getBaseContext(), "isOn", powerOn);
                if (powerOn) {
                	enableBackgroundService();
                } else {
                	disableBackgroundService();
                }

        	} else if (action.equals("shortcut_on")) {
        		// Do nothing if already on
                if (!powerOn) {
                	Prefs.putBoolean(getBaseContext(), "isOn", true);
                	enableBackgroundService();
                }

        	} else if (action.equals("shortcut_off")) {
        		// Do nothing if already off
        		if (powerOn) {
                 	Prefs.putBoolean(getBaseContext(), "isOn", false);
	               	disableBackgroundService();
                }

        	} else if (action.equals("shortcut_on_filter")) {
        		// Store the requested brightness, then turn on or refresh the filter
        		int brightnessCount = intent.getExtras().getInt("brightness_count");
        		Prefs.putInt(getBaseContext(), "brightnessCount", brightnessCount);
        		if (!powerOn) {
        			Prefs.putBoolean(getBaseContext(), "isOn", true);
        			enableBackgroundService();
        		} else {
        			sendServiceAction("service_set_brightness");
        		}

        	}

            // Every recognised or unrecognised action ends here, so the activity never stays on
            // screen.
            finish();
        }
	}

	// When destroying
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	//---------------------------------------------------------------------------------------------
	// Other methods
	//---------------------------------------------------------------------------------------------
	// Enable background service
	private void enableBackgroundService() {

		// send signal if the service is already running
        if (BrightnessUtils.isServiceRunning(getBaseContext(), BackgroundViewService.class) == true) {
            sendServiceAction("service_set_on_off");
            sendServiceAction("service_set_notification");
        }

		// start the service if not started yet
		if (BrightnessUtils.isServiceRunning(getBaseContext(), BackgroundViewService.class) == false) {
			getBaseContext().startService(new Intent(getBaseContext(), BackgroundViewService.class));
		}
	}

	// Disable background service
	private void disableBackgroundService() {
		// The on/off and notification signals go out even if the service is not running; a local
		// broadcast with no registered receiver is simply dropped.
		sendServiceAction("service_set_on_off");
        sendServiceAction("service_set_notification");
		Boolean isStatusBar = Prefs.getBoolean(getBaseContext(), "isStatusBar", BrightnessConstants.defaultIsStatusBar);
        Boolean isWidget = Prefs.getBoolean(getBaseContext(), "isWidget", BrightnessConstants.defaultIsWidget);

		// Hide UI on service
		if  (BrightnessUtils.isServiceRunning(getBaseContext(), BackgroundViewService.class) == true) {
			sendServiceAction("service_set_view_hide");
		}

		// Close service
		if ( (isStatusBar == false) && (isWidget == false) ) {
			getBaseContext().stopService(new Intent(getBaseContext(), BackgroundViewService.class));
		}
	}

	// Send action signal
	private void sendServiceAction(String type) {
		Intent nIntent;
		if (type == "service_set_brightness") {
			nIntent = new Intent("bc_service_set_brightness");
			LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(nIntent);

		} else if (type == "service_set_notification") {
			nIntent = new Intent("bc_set_notification");
			LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(nIntent);

		} else if (type == "service_set_on_off") {
			nIntent = new Intent("bc_service_set_on_off");
			LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(nIntent);

		} else if (type == "service_set_view_hide") {
			nIntent = new Intent("bc_service_set_view_hide");
			LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(nIntent);

		}
	}
}
