/*
 * Handles movement of a brightness seek bar. Each progress change is shown as a percentage, saved
 * under "brightnessCount", and sent as a service_set_brightness action if the service was running.
 * A touch start refreshes MainActivity.isRunning, which the other two callbacks then read, and a
 * touch end asks the service to refresh its notification.
 */
package com.alvolia.android.brightness_lite;

import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvolia.android.brightness_lite.util.BrightnessUtils;
import com.alvolia.android.brightness_lite.util.Prefs;

final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    final MainActivity activity;

    BrightnessSeekListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so programmatic setProgress calls also store and forward the
        // value, using the isRunning found at the last touch start.
        int i = seekBar.getProgress();
        TextView textView = activity.findViewById(R.id.tvw_brightness_count);
        textView.setText(String.valueOf(i) + "%");
        Prefs.putInt(this.activity.getApplicationContext(), "brightnessCount", i);
        if (this.activity.isRunning) {
            this.activity.sendServiceAction("service_set_brightness");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Context ctxt = this.activity.getApplicationContext();
        this.activity.isRunning = BrightnessUtils.isServiceRunning(ctxt, BackgroundViewService.class);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.activity.isRunning) {
            this.activity.sendServiceAction("service_set_notification");
        }
    }
}
