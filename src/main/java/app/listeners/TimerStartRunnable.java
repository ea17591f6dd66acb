/*
 * Toggles the countdown in TimerEditingActivity. From STOPPED it refreshes the display from
 * timeList when that holds exactly one value, or from displayTime otherwise. It then applies the
 * running colours, sets the state to STARTED and starts a TimerCountdown over displayTime with a
 * 10 ms tick. In any other state it calls stopTimer.
 */
package app.listeners;

import android.util.Log;

import app.util.TimeFormatter;

import com.tl.floatingclock.Activity.TimerEditingActivity;

public class TimerStartRunnable implements Runnable {
    public final TimerEditingActivity activity;
    public TimerStartRunnable(TimerEditingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.state == TimerEditingActivity.TimerState.STOPPED) {
            // Only a list of exactly one entry is shown; empty or longer lists fall back to
            // displayTime. Either way the countdown itself runs from displayTime.
            if (!activity.timeList.isEmpty() && activity.timeList.size() == 1) {
                Log.e("newtimer", "if in arraylist: " + activity.timeList.get(0));
                activity.hoursText.setText(TimeFormatter.hours(activity.timeList.get(0)));
                activity.minutesText.setText(TimeFormatter.minutes(activity.timeList.get(0)));
                activity.secText.setText(TimeFormatter.seconds(activity.timeList.get(0)));
                activity.millisecText.setText(TimeFormatter.hundredths(activity.timeList.get(0)));
                Log.e("newtimer", "setTimerValuesafterpause: " + activity.secText.getText().toString());
            } else {
                Log.e("newtimer", "f not in  arraylist:  " + activity.displayTime);
                activity.updateTimeText(activity.displayTime);
            }

            activity.setColors(activity.runningBgColor, activity.runningTextColor);
            activity.state = TimerEditingActivity.TimerState.STARTED;

            // The 10 ms interval lets the hundredths field change on each tick; a displayTime of
            // 5000 gives about 500 ticks before onFinish.
            activity.countDownTimer = new TimerCountdown(activity, activity.displayTime, 10).start();
        } else {
            activity.stopTimer();
        }
    }
}
