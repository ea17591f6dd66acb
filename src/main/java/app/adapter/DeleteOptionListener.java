/*
 * Handles the Delete entry of a clock's popup menu. It stores the localized clock_delete string in
 * the adapter's selectedOption, passes it with the row position to
 * ClockListFragment.handleMenuAction, then closes the popup.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import app.clock.list.ClockListFragment;

import com.tl.floatingclock.R;

public class DeleteOptionListener implements View.OnClickListener {

    public final ClockAdapter adapter;
    public final Context context;
    public final int position;
    public final PopupWindow popupWindow;

    public DeleteOptionListener(ClockAdapter adapter, Context context, int position, PopupWindow popupWindow) {
        this.adapter = adapter;
        this.context = context;
        this.position = position;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        // The action is passed as resource text in the current locale, not as a constant.
        adapter.selectedOption = context.getResources().getString(R.string.clock_delete);

        if (adapter.actionListener != null) {
            ((ClockListFragment) adapter.actionListener).handleMenuAction(position, adapter.selectedOption);
        }

        // The popup is dismissed whether or not a listener is attached.
        popupWindow.dismiss();
    }
}
