/*
 * Starts BackgroundViewService after the device boots when the stored filter flag or status-bar
 * flag is set and the service is not already running. Other actions are ignored. An
 * IllegalStateException from startService is caught, and the service is then left unstarted.
 */
package com.alvolia.android.brightness_lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alvolia.android.brightness_lite.util.BrightnessConstants;
import com.alvolia.android.brightness_lite.util.BrightnessUtils;
import com.alvolia.android.brightness_lite.util.Prefs;

public class Receiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// Only the boot-completed action is handled.
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			Boolean permissionOK = true;

			Boolean powerOn = Prefs.getBoolean(context, "isOn", BrightnessConstants.defaultIsOn);
			Boolean isStatusBar = Prefs.getBoolean(context, "isStatusBar", BrightnessConstants.defaultIsStatusBar);


			if (
				permissionOK == true
				&&
				(powerOn == true || isStatusBar == true)
				&&
				BrightnessUtils.isServiceRunning(context, BackgroundViewService.class) == false
			)
			{
				// start the service
				try {
					context.startService(new Intent(context, BackgroundViewService.class));
				} catch (IllegalStateException ise) {
				}

			}
		}
	}
}
