package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.db.model.StopwatchModel;

import java.util.List;

/**
 * Adapter over the stopwatch list (page 2). Rows and the row menu are the timer list's
 * (TimerAdapter.bindRow / showMenu).
 */
public class StopwatchAdapter extends RecyclerView.Adapter<TimerAdapter.RowViewHolder> {

    public Context context;
    public List<StopwatchModel> stopwatches;
    public TimerAdapter.RowActions actionListener;

    public StopwatchAdapter(Context context, List<StopwatchModel> stopwatches, TimerAdapter.RowActions listener) {
        this.context = context;
        this.stopwatches = stopwatches;
        this.actionListener = listener;
    }

    @Override
    public TimerAdapter.RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return TimerAdapter.createRow(parent);
    }

    @Override
    public void onBindViewHolder(TimerAdapter.RowViewHolder holder, int position) {
        StopwatchModel stopwatch = stopwatches.get(position);
        TimerAdapter.bindRow(context, holder, position, stopwatch.name, stopwatch.description, stopwatch.status, actionListener);
    }

    @Override
    public int getItemCount() {
        return stopwatches.size();
    }
}
