/*
 * Handles the Show-log entry of a clock's popup menu. It records the localized clock_showlog
 * string as selectedOption on the adapter, reports it with the row position through
 * ClockListFragment.handleMenuAction, and closes the popup.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import app.clock.list.ClockListFragment;

import com.tl.floatingclock.R;

public class ShowLogOptionListener implements View.OnClickListener {
    public final ClockAdapter adapter;
    public final Context context;
    public final int position;
    public final PopupWindow popup;

    public ShowLogOptionListener(ClockAdapter adapter, Context context, int position, PopupWindow popup) {
        this.adapter = adapter;
        this.context = context;
        this.position = position;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        // The choice is sent as the clock_showlog text in the current locale.
        adapter.selectedOption = context.getResources().getString(R.string.clock_showlog);
        if (adapter.actionListener != null) {
            ((ClockListFragment) adapter.actionListener).handleMenuAction(position, adapter.selectedOption);
        }
        // The popup is dismissed whether or not actionListener is null.
        popup.dismiss();
    }
}
