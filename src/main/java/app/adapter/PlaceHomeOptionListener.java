/*
 * Handles the Place-on-home entry of a clock's popup menu. It sets the adapter's selectedOption to
 * the localized clock_placehome string, reports it with the row position through
 * ClockListFragment.handleMenuAction, and dismisses the popup.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import app.clock.list.ClockListFragment;

import com.tl.floatingclock.R;

public class PlaceHomeOptionListener implements View.OnClickListener {
    public final ClockAdapter adapter;
    public final Context context;
    public final int position;
    public final PopupWindow popup;

    public PlaceHomeOptionListener(ClockAdapter adapter, Context context, int position, PopupWindow popup) {
        this.adapter = adapter;
        this.context = context;
        this.position = position;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        // The choice is identified by the clock_placehome text in the current locale.
        adapter.selectedOption = context.getResources().getString(R.string.clock_placehome);
        if (adapter.actionListener != null) {
            ((ClockListFragment) adapter.actionListener).handleMenuAction(position, adapter.selectedOption);
        }
        // Dismissal happens whether or not a listener was attached.
        popup.dismiss();
    }
}
