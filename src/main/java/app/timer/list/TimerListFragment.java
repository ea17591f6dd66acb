package app.timer.list;

import app.db.model.TimerRecord;

import com.tl.floatingclock.Activity.TimerEditingActivity;
import com.tl.floatingclock.R;
import com.tl.floatingclock.Services.TempFloatingTimerService;

import java.util.List;

/**
 * Page 1 of the home pager: the timers of timer_tb (kind "timer"). A row tap shows or hides the
 * floating timer through TempFloatingTimerService; the rest is FloatingItemListFragment.
 */
public class TimerListFragment extends FloatingItemListFragment<TimerRecord> {

    public TimerListFragment() {
        super("timer", TimerEditingActivity.class, TempFloatingTimerService.class,
                R.string.toast_notedit_t, R.string.dialog_removetimer, R.string.dialog_textremovetimer);
    }

    @Override
    public List<TimerRecord> readItems() {
        return dbHelper.getTimers();
    }

    @Override
    public int itemId(TimerRecord timer) {
        return timer.id;
    }

    @Override
    public int itemStatus(TimerRecord timer) {
        return timer.status;
    }

    @Override
    public void saveStatus(TimerRecord timer, int status) {
        timer.status = status;
        dbHelper.updateTimer(timer);
    }

    @Override
    public String itemName(TimerRecord timer) {
        return timer.timerName;
    }

    @Override
    public String itemDescription(TimerRecord timer) {
        return timer.timerDescription;
    }
}
