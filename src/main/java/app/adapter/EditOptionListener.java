/*
 * Handles the Edit entry of a clock's popup menu. It records the localized clock_edit string as
 * the adapter's selectedOption, hands it with the captured row position to
 * ClockListFragment.handleMenuAction, and then dismisses the popup.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import app.clock.list.ClockListFragment;

import com.tl.floatingclock.R;

public class EditOptionListener implements View.OnClickListener {
    public final ClockAdapter adapter;
    public final Context context;
    public final int position;
    public final PopupWindow popupWindow;

    public EditOptionListener(ClockAdapter adapter, Context context, int position, PopupWindow popupWindow) {
        this.adapter = adapter;
        this.context = context;
        this.position = position;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        // The choice travels as the clock_edit resource string in the current locale.
        adapter.selectedOption = context.getResources().getString(R.string.clock_edit);

        if (adapter.actionListener != null) {
            ((ClockListFragment) adapter.actionListener).handleMenuAction(position, adapter.selectedOption);
        }

        // The popup closes even when actionListener is null.
        popupWindow.dismiss();
    }
}
