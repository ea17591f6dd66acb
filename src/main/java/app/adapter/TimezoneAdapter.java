/*
 * Shows timezone names as rows and highlights the one at selectedPosition, using the font picker's
 * selected and deselected colours. Each bind attaches a TimezoneClickListener for that row, which
 * moves the selection and informs the listening screen. The adapter itself only reads its list and
 * fields.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.ActionListener;

import com.tl.floatingclock.R;

import java.util.ArrayList;

public class TimezoneAdapter extends RecyclerView.Adapter {
    public Context context;
    public ArrayList<String> timezones;
    public LayoutInflater inflater;
    public ActionListener listener;
    /**
     * Index of the highlighted row, given by the constructor and moved by TimezoneClickListener. A
     * value outside the list leaves every row unhighlighted.
     */
    public int selectedPosition = 0;

    public class TimezoneViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView timezoneView;

        public TimezoneViewHolder(View view) {
            super(view);
            timezoneView = (TextView) view.findViewById(R.id.textview_timezone);
            cardView = (CardView) view.findViewById(R.id.cardview);
        }
    }

    public TimezoneAdapter(Context context, ArrayList<String> timezones, int selectedPosition, ActionListener listener) {
        this.context = context;
        this.timezones = timezones;
        this.selectedPosition = selectedPosition;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return timezones.size();
    }

    /**
     * The row text is the raw string from timezones. A new click listener replaces the one left
     * from the row's previous position, so a click always reports the position currently shown.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TimezoneViewHolder timezoneViewHolder = (TimezoneViewHolder) holder;
        if (selectedPosition == position) {
            timezoneViewHolder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.dialog_selectedfont));
        } else {
            timezoneViewHolder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.dialog_deselectedfont));
        }
        timezoneViewHolder.timezoneView.setText(timezones.get(position));
        timezoneViewHolder.itemView.setOnClickListener(new TimezoneClickListener(this, position));
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new TimezoneViewHolder(inflater.inflate(R.layout.rowlayout_timezonepicker, viewGroup, false));
    }
}
