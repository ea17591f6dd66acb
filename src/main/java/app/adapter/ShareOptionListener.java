/*
 * Handles the Share entry of a clock's popup menu. It puts the localized clock_share string into
 * the adapter's selectedOption, forwards it with the captured row position to
 * ClockListFragment.handleMenuAction, and then dismisses the popup.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import app.clock.list.ClockListFragment;

import com.tl.floatingclock.R;

public class ShareOptionListener implements View.OnClickListener {
    public final ClockAdapter adapter;
    public final Context context;
    public final int position;
    public final PopupWindow popup;

    public ShareOptionListener(ClockAdapter adapter, Context context, int position, PopupWindow popup) {
        this.adapter = adapter;
        this.context = context;
        this.position = position;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        // The action is passed as the clock_share resource string in the current locale.
        adapter.selectedOption = context.getResources().getString(R.string.clock_share);
        if (adapter.actionListener != null) {
            ((ClockListFragment) adapter.actionListener).handleMenuAction(position, adapter.selectedOption);
        }
        // The popup closes even when no listener is set.
        popup.dismiss();
    }
}
