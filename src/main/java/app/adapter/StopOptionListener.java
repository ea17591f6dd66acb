/*
 * Handles the first popup entry, whose label reads Start or Stop. It sets selectedOption to the
 * localized clock_stop string in every case, forwards it with the row position to
 * ClockListFragment.handleMenuAction, and dismisses the popup.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import app.clock.list.ClockListFragment;

import com.tl.floatingclock.R;

public class StopOptionListener implements View.OnClickListener {
    public final ClockAdapter adapter;
    public final Context context;
    public final int position;
    public final PopupWindow popup;

    public StopOptionListener(ClockAdapter adapter, Context context, int position, PopupWindow popup) {
        this.adapter = adapter;
        this.context = context;
        this.position = position;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        // The same clock_stop text is reported whether the entry was labelled Start or Stop.
        adapter.selectedOption = context.getResources().getString(R.string.clock_stop);
        if (adapter.actionListener != null) {
            ((ClockListFragment) adapter.actionListener).handleMenuAction(position, adapter.selectedOption);
        }
        // Dismissal happens whether or not a listener is attached.
        popup.dismiss();
    }
}
