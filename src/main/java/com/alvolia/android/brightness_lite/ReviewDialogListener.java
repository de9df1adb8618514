/*
 * Click handler for a review dialog. It ignores which button index i was pressed, stores isReview
 * as false and then closes MainActivity.
 */
package com.alvolia.android.brightness_lite;

import android.content.DialogInterface;

import com.alvolia.android.brightness_lite.util.Prefs;

final class ReviewDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ReviewDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface v, int i) {
        Prefs.putBoolean(this.activity.getBaseContext(), "isReview", false);
        this.activity.finish();
    }
}
