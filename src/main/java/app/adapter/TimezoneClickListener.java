/*
 * Applies a timezone picked from the picker rows. It moves the adapter's selection, and when a
 * listener is set it writes the choice into the editing screen, re-formats that screen's clock
 * with its current 12-hour setting, closes the timezone dialog and marks the screen as changed.
 */
package app.adapter;

import android.app.Dialog;
import android.util.Log;
import android.view.View;

import app.listener.ActionListener;

import com.tl.floatingclock.Activity.ClockEditingActivity;

public class TimezoneClickListener implements View.OnClickListener {
    public final TimezoneAdapter owner;

    public final int position;

    public TimezoneClickListener(TimezoneAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    public void onClick(View view) {
        owner.selectedPosition = position;
        ActionListener listener = owner.listener;
        if (listener != null) {
            String timezone = owner.timezones.get(owner.selectedPosition);
            // the listener is always the editing screen
            ClockEditingActivity activity = (ClockEditingActivity) listener;
            // These updates happen only when a listener is set. The static hasChanges flag is
            // likewise set only on that path.
            activity.timePosition = position;
            activity.timeZone = timezone;
            activity.selectTimeText.setText(timezone);
            Log.e("posss", "onTimezoneClick: " + position);
            activity.setClockFormat(activity.is12Hour, timezone);
            Dialog dialog = activity.timeZoneDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            ClockEditingActivity.hasChanges = true;
        }
        // This runs whether or not a listener is set, so the highlight always moves to the tapped
        // row.
        owner.notifyDataSetChanged();
    }
}
