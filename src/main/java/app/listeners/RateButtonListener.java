package app.listeners;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tl.floatingclock.Activity.MainActivity;

/**
 * Opens this package's store page through a market: URI, then cancels the dialog.
 */
public class RateButtonListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Dialog dialog;

    public RateButtonListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Open the app's details page in the store
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName()));
        // If no app handles market: URIs nothing opens, and the dialog is still closed.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
        dialog.cancel();  // Close the dialog
    }
}
