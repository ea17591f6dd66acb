/*
 * Handles a tap on a clock row by toggling that clock through ClockListFragment. A clock with
 * status 0 is started with startFloatingClockService; any other status is hidden with
 * hideFloatingClockService(pos, 0). The fragment's lastClickTime serves as a one-second debounce
 * shared by all rows, so a tap within 1000 ms of the last handled one does nothing.
 */
package app.adapter;

import android.os.SystemClock;
import android.view.View;

import app.clock.list.ClockListFragment;
import app.listener.ClockActionListener;

public class ClockItemClickListener implements View.OnClickListener {
    public final ClockAdapter adapter;
    public final int position;

    public ClockItemClickListener(ClockAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ClockActionListener listener = adapter.actionListener;
        if (listener != null) {
            int pos = position;
            ClockListFragment fragment = (ClockListFragment) listener;
            // Ignore clicks that come less than a second after the last handled one
            if (SystemClock.elapsedRealtime() - fragment.lastClickTime >= 1000L) {
                fragment.lastClickTime = SystemClock.elapsedRealtime();
                // Status is read from fragment.clocks at the captured position.
                if (fragment.clocks.get(pos).status == 0) {
                    fragment.startFloatingClockService(pos);
                } else {
                    fragment.hideFloatingClockService(pos, 0);
                }
            }
        }
    }

}
