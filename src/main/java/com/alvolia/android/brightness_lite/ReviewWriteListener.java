/*
 * Positive-button handler of MainActivity's review prompt. Once isReview is stored, later back
 * presses close the screen without prompting, as MainActivityTest checks.
 */
package com.alvolia.android.brightness_lite;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.alvolia.android.brightness_lite.util.Prefs;

/**
 * Marks the review as written, opens the app's store page and closes the activity.
 */
final class ReviewWriteListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ReviewWriteListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface v, int i) {
        // The flag is stored before the store page opens; apply() makes the change visible to
        // reads at once, even though the disk write finishes later.
        Prefs.putBoolean(this.activity.getBaseContext(), "isReview", true);
        // The market: URI carries this package's own name, so the store opens on this app's page.
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + this.activity.getPackageName())));
        this.activity.finish();
    }
}
