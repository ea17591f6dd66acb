package app.stopwatch.list;

import app.db.model.StopwatchModel;
import app.timer.list.FloatingItemListFragment;

import com.tl.floatingclock.Activity.StopwatchEditingActivity;
import com.tl.floatingclock.R;
import com.tl.floatingclock.Services.TempFloatingStopwatchService;

import java.util.List;

/**
 * Page 2 of the home pager: the stopwatches of stopwatch_tb (kind "stopwatch"), as
 * TimerListFragment lists timers. A row tap shows or hides the floating stopwatch through
 * TempFloatingStopwatchService; the rest is FloatingItemListFragment.
 */
public class StopwatchListFragment extends FloatingItemListFragment<StopwatchModel> {

    public StopwatchListFragment() {
        super("stopwatch", StopwatchEditingActivity.class, TempFloatingStopwatchService.class,
                R.string.toast_notedit_s, R.string.dialog_removestopwatch, R.string.dialog_textremovestopwatch);
    }

    @Override
    public List<StopwatchModel> readItems() {
        return dbHelper.getStopwatches();
    }

    @Override
    public int itemId(StopwatchModel stopwatch) {
        return stopwatch.modelId;
    }

    @Override
    public int itemStatus(StopwatchModel stopwatch) {
        return stopwatch.status;
    }

    @Override
    public void saveStatus(StopwatchModel stopwatch, int status) {
        stopwatch.status = status;
        dbHelper.updateStopwatch(stopwatch);
    }

    @Override
    public String itemName(StopwatchModel stopwatch) {
        return stopwatch.name;
    }

    @Override
    public String itemDescription(StopwatchModel stopwatch) {
        return stopwatch.description;
    }
}
