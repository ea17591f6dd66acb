/*
 * Shows a list of AlarmLogEntry records in a RecyclerView, one row per entry with its status, a
 * 12-hour time and a date. onCreateViewHolder inflates the row layout, and the view holder caches
 * the row's four views. onBindViewHolder then fills those views from the entry at that position.
 * The adapter reads the list it was given in place, so whoever changes that list must call one of
 * the adapter's notify methods afterwards.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.db.model.AlarmLogEntry;

import com.tl.floatingclock.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AlarmLogAdapter extends RecyclerView.Adapter {
    /**
     * Looks up the row's views once, so binding a recycled row does not search its layout again.
     */
    public class AlarmLogViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout cardLayout;
        public TextView dateView;
        public TextView statusView;
        public TextView timeView;

        public AlarmLogViewHolder(View view) {
            super(view);
            statusView = (TextView) view.findViewById(R.id.textview_status);
            timeView = (TextView) view.findViewById(R.id.textview_time);
            dateView = (TextView) view.findViewById(R.id.textview_date);
            cardLayout = (LinearLayout) view.findViewById(R.id.cardview);
        }
    }

    public Context context;
    public ArrayList<AlarmLogEntry> entries;
    public LayoutInflater inflater;

    public AlarmLogAdapter(Context context, ArrayList<AlarmLogEntry> entries) {
        this.context = context;
        this.entries = entries;
        inflater = LayoutInflater.from(context);
    }

    public int getItemCount() {
        return entries.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        AlarmLogViewHolder viewHolder = (AlarmLogViewHolder) holder;
        // alternate row colours
        if (pos % 2 == 0) {
            // Even positions such as 0 and 2 get log_even, and odd positions such as 1 and 3 get
            // log_odd.
            viewHolder.cardLayout.setBackgroundColor(context.getResources().getColor(R.color.log_even));
        } else {
            viewHolder.cardLayout.setBackgroundColor(context.getResources().getColor(R.color.log_odd));
        }
        AlarmLogEntry log = entries.get(pos);
        viewHolder.statusView.setText(log.status);
        Log.e("datetimelist", "onBindViewHolder: " + log.time);
        try {
            // The stored time must match yyyy-MM-dd HH:mm:ss. A time part of 14:07:09 appears as
            // 02:07:09 PM in the time view, and the date part goes to the date view. A string that
            // does not parse leaves both views with their earlier text.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(log.time);
            viewHolder.timeView.setText(new SimpleDateFormat("hh:mm:ss a").format(date));
            viewHolder.dateView.setText(new SimpleDateFormat("yyyy-MM-dd").format(date));
        } catch (ParseException e) {
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The holder looks up views by id, so this layout must contain textview_status,
        // textview_time, textview_date and cardview.
        return new AlarmLogViewHolder(inflater.inflate(R.layout.rowlayout_clocklog, viewGroup, false));
    }
}
