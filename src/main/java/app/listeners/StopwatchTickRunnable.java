/*
 * Toggles the stopwatch in StopwatchEditingActivity. If the static isRunning flag is set, it calls
 * stopTimer. Otherwise it applies the running colours, records uptimeMillis as lastTickMillis,
 * posts the activity's tickRunnable on its handler and sets isRunning.
 */
package app.listeners;

import android.os.SystemClock;

import com.tl.floatingclock.Activity.StopwatchEditingActivity;

public class StopwatchTickRunnable implements Runnable {
    public final StopwatchEditingActivity activity;

    public StopwatchTickRunnable(StopwatchEditingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (StopwatchEditingActivity.isRunning) {
            activity.stopTimer();
        } else {
            activity.applyColors(activity.bgRunningColor, activity.runningTextColor);
            activity.lastTickMillis = SystemClock.uptimeMillis();
            activity.handler.post(activity.tickRunnable);
            // isRunning is static, so it is shared by every instance of the activity.
            StopwatchEditingActivity.isRunning = true;
        }
    }
}
