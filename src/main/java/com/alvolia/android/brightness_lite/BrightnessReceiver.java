/*
 * Listens for broadcasts on behalf of MainActivity. A brightness broadcast carries a percentage
 * that is written to the label and the seek bar, an on/off broadcast is handed to the activity's
 * updateFilterToggle, and any other action is ignored.
 */
package com.alvolia.android.brightness_lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

final class BrightnessReceiver extends BroadcastReceiver {
    final MainActivity activity;

    BrightnessReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Keeps the activity's label, seek bar and filter toggle in step with changes made elsewhere.
        String action = intent.getAction();
        // Nothing is updated while the activity has no application context.
        if (this.activity.getApplicationContext() != null) {
            if (action.equals("bc_set_brightness")) {
                // If the extra is missing, this reads as 0 and the label shows "0%".
                int brightness = intent.getIntExtra("brightness", 0);
                TextView textView = activity.findViewById(R.id.tvw_brightness_count);
                SeekBar brightnessSeek = activity.findViewById(R.id.sbar_set_brightness);
                textView.setText(String.valueOf(brightness) + "%");
                brightnessSeek.setProgress(brightness);
            } else if (action.equals("bc_set_on_off")) {
                this.activity.updateFilterToggle();
            }
        }
    }
}
