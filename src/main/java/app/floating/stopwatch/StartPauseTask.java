/*
 * Toggles a FloatingStopwatchListener between running and paused each time it runs, and logs each
 * change to the database.
 */
package app.floating.stopwatch;

import android.os.SystemClock;

import com.tl.floatingclock.R;

public class StartPauseTask implements Runnable{

    //Declare FloatingStopwathListener object
    public final FloatingStopwatchListener owner;


    public StartPauseTask(FloatingStopwatchListener owner){
        this.owner=owner;
    }

    @Override
    public void run() {

        // Starting sets lastMillis to the current uptime before posting the ticker, so the first
        // tick counts only time since this start and not the paused gap; pausing goes through
        // owner.pause, which restores the idle colors.
        if (owner.state == FloatingStopwatchListener.State.STOPPED) {
            owner.applyColors(owner.bgRunningColor,owner.runningTextColor);
            owner.lastMillis = SystemClock.uptimeMillis();
            owner.handler.post(owner.ticker);
            owner.state = FloatingStopwatchListener.State.STARTED;
            owner.dbHelper.insertStopwatchLog(owner.context.getResources().getString(R.string.clock_start), owner.clockModel.modelId);
        } else {
            owner.pause();
            owner.dbHelper.insertStopwatchLog(owner.context.getResources().getString(R.string.clock_pause), owner.clockModel.modelId);
        }

    }
}
