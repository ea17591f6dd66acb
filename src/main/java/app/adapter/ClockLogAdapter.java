/*
 * Shows a list of ClockLog records in a RecyclerView, with each row giving the entry's status, its
 * time in 12-hour form and its date. onCreateViewHolder inflates the clock-log row, and the nested
 * holder keeps references to that row's views. onBindViewHolder colours the row and fills it from
 * the entry at the same index. The list is held by reference and never copied, so callers must
 * notify the adapter after they change it.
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

import app.db.model.ClockLog;

import com.tl.floatingclock.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ClockLogAdapter extends RecyclerView.Adapter {
    /**
     * Caches the status, time, date and background views of one row, so rebinding after recycling
     * skips the id lookups.
     */
    public class ClockLogViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout cardLayout;
        public TextView dateView;
        public TextView statusView;
        public TextView timeView;

        public ClockLogViewHolder(View view) {
            super(view);
            statusView = (TextView) view.findViewById(R.id.textview_status);
            timeView = (TextView) view.findViewById(R.id.textview_time);
            dateView = (TextView) view.findViewById(R.id.textview_date);
            cardLayout = (LinearLayout) view.findViewById(R.id.cardview);
        }
    }

    public Context context;
    public ArrayList<ClockLog> entries;
    public LayoutInflater inflater;

    public ClockLogAdapter(Context context, ArrayList<ClockLog> entries) {
        this.context = context;
        this.entries = entries;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        ClockLogViewHolder viewHolder = (ClockLogViewHolder) holder;
        // alternate row colours
        if (pos % 2 == 0) {
            // Because the colour comes from the index parity, row 0 is log_even, row 1 is log_odd,
            // row 2 is log_even again, and so on.
            viewHolder.cardLayout.setBackgroundColor(context.getResources().getColor(R.color.log_even));
        } else {
            viewHolder.cardLayout.setBackgroundColor(context.getResources().getColor(R.color.log_odd));
        }
        ClockLog log = entries.get(pos);
        viewHolder.statusView.setText(log.status);
        Log.e("datetimelist", "onBindViewHolder: " + log.time);
        try {
            // Parsing expects yyyy-MM-dd HH:mm:ss. For example, 09:30:00 shows as 09:30:00 AM and
            // 21:30:00 shows as 09:30:00 PM. If the text fails to parse, the time and date views
            // keep whatever they showed before.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(log.time);
            viewHolder.timeView.setText(new SimpleDateFormat("hh:mm:ss a").format(date));
            viewHolder.dateView.setText(new SimpleDateFormat("yyyy-MM-dd").format(date));
        } catch (ParseException e) {
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ClockLogViewHolder(inflater.inflate(R.layout.rowlayout_clocklog, viewGroup, false));
    }
}
