/*
 * Closes the given dialog when its button is tapped, without calling the activity it was created
 * for.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.tl.floatingclock.Activity.MainActivity;

public class DialogDismissListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Dialog dialog;

    public DialogDismissListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();  // Close the dialog
    }
}
