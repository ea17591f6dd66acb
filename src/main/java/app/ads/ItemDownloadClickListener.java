/*
 * When an app's name is tapped, passes that app's link, the action string "dwonload" and the row
 * position to the adapter's listener, cast to More_App. The position is fixed when the row is
 * bound.
 */
package app.ads;

import android.view.View;

import com.tl.floatingclock.ads.More_App;

public class ItemDownloadClickListener implements View.OnClickListener {
    public final AppsAdapter adapter;
    public final int position;

    public ItemDownloadClickListener(AppsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ((More_App) adapter.listener).onAppClick(adapter.apps.get(position).link, "dwonload", position);
    }
}
