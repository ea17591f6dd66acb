/*
 * Handles a tap on a font row: it stores the row's position as the adapter's selection, passes the
 * font path and position to the listener if one is set, then redraws every row.
 */
package app.adapter;

import android.view.View;

public class FontClickListener implements View.OnClickListener {
    public final FontAdapter adapter;
    public final int position;

    public FontClickListener(FontAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View view) {
        adapter.selectedPosition = position;

        if (adapter.listener != null) {
            adapter.listener.onValueChanged(adapter.fonts.get(adapter.selectedPosition), position);
        }
        adapter.notifyDataSetChanged();
    }
}
