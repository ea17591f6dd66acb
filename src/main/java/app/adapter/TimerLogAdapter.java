/*
 * Shows a list of TimerLog records in a RecyclerView, where each row has a status line, a 12-hour
 * time and a date. onCreateViewHolder builds rows from the clock-log layout, with the holder
 * caching their views. onBindViewHolder sets the background by index parity and writes the entry's
 * text into the row. The adapter uses the caller's list directly, so any change to that list needs
 * a notify call before the view reflects it.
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

import app.db.model.TimerLog;

import com.tl.floatingclock.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TimerLogAdapter extends RecyclerView.Adapter {
    /**
     * Keeps the row's views found once at creation, so binding only sets their contents.
     */
    public class TimerLogViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout cardLayout;
        public TextView dateView;
        public TextView statusView;
        public TextView timeView;

        public TimerLogViewHolder(View view) {
            super(view);
            statusView = (TextView) view.findViewById(R.id.textview_status);
            timeView = (TextView) view.findViewById(R.id.textview_time);
            dateView = (TextView) view.findViewById(R.id.textview_date);
            cardLayout = (LinearLayout) view.findViewById(R.id.cardview);
        }
    }

    public Context context;
    public ArrayList<TimerLog> entries;
    public LayoutInflater inflater;

    public TimerLogAdapter(Context context, ArrayList<TimerLog> entries) {
        this.context = context;
        this.entries = entries;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        TimerLogViewHolder viewHolder = (TimerLogViewHolder) holder;
        // alternate row colours
        if (pos % 2 == 0) {
            // An index of 4 is even and gets log_even, while 5 is odd and gets log_odd, so
            // neighbouring rows always differ.
            viewHolder.cardLayout.setBackgroundColor(context.getResources().getColor(R.color.log_even));
        } else {
            viewHolder.cardLayout.setBackgroundColor(context.getResources().getColor(R.color.log_odd));
        }
        TimerLog log = entries.get(pos);
        viewHolder.statusView.setText(log.status);
        Log.e("datetimelist", "onBindViewHolder: " + log.time);
        try {
            // The time text has to follow yyyy-MM-dd HH:mm:ss. The hour 00 is shown as 12 AM and
            // 13 as 01 PM, and the date part is written separately. Text that cannot be parsed
            // leaves the time and date views unchanged.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(log.time);
            viewHolder.timeView.setText(new SimpleDateFormat("hh:mm:ss a").format(date));
            viewHolder.dateView.setText(new SimpleDateFormat("yyyy-MM-dd").format(date));
        } catch (ParseException e) {
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // This reuses the clock-log row layout, so that layout must carry the ids the holder looks
        // up.
        return new TimerLogViewHolder(inflater.inflate(R.layout.rowlayout_clocklog, viewGroup, false));
    }
}
