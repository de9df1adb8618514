/*
 * Waits up to ten seconds for the overlay permission to be granted, checking once a second. On the
 * first tick that finds it granted, the timer cancels itself and brings MainActivity back. If time
 * runs out, onFinish checks once more and either does the same or shows a permission message and
 * closes the activity.
 */
package com.alvolia.android.brightness_lite;

import android.content.Intent;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.widget.Toast;

final class OverlayPermissionTimer extends CountDownTimer {
    final MainActivity activity;

    OverlayPermissionTimer(MainActivity activity) {
        super(10000, 1000);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        if (Settings.canDrawOverlays(this.activity.getBaseContext())) {
            Intent mIntent = new Intent(this.activity.getBaseContext(), MainActivity.class);
            // SINGLE_TOP reuses MainActivity if it is already on top instead of stacking a second
            // copy.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.activity.startActivity(mIntent);
        } else {
            Toast.makeText(this.activity.getBaseContext(), R.string.msg_permission, Toast.LENGTH_LONG).show();
            this.activity.finish();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (Settings.canDrawOverlays(this.activity.getBaseContext())) {
            this.cancel();
            Intent mIntent = new Intent(this.activity.getBaseContext(), MainActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.activity.startActivity(mIntent);
        }
    }
}
