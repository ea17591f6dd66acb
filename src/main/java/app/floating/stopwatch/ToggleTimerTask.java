/*
 * Handles a single tap, run on the main looper. When the timer is stopped, it shows the time to
 * resume from, switches to the running colours, starts a TimerCountDown from remainingMillis with
 * a 10 ms interval and logs a start entry. Otherwise it pauses through stopTimer and logs a pause
 * entry.
 */
package app.floating.stopwatch;

import android.util.Log;

import app.util.TimeFormatter;

import com.tl.floatingclock.R;

public class ToggleTimerTask implements Runnable {
        public final FloatingTimerTouchListener owner;

        public ToggleTimerTask(FloatingTimerTouchListener owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            if (this.owner.state == FloatingTimerTouchListener.TimerState.STOPPED) {

                // A single saved entry means the last action was a pause; its value is only
                // displayed, while the countdown starts from remainingMillis, which the last tick
                // set.
                if (!this.owner.savedTimes.isEmpty() && this.owner.savedTimes.size() == 1) {
                    Log.e("newtimer", "if in arraylist: " + this.owner.savedTimes.get(0));

                    this.owner.hourViewTimer.setText(TimeFormatter.hours(owner.savedTimes.get(0)));
                    this.owner.minuteViewTimer.setText(TimeFormatter.minutes(owner.savedTimes.get(0)));
                    this.owner.secondViewTimer.setText(TimeFormatter.seconds(owner.savedTimes.get(0)));
                    this.owner.millisecondViewTimer.setText(TimeFormatter.hundredths(owner.savedTimes.get(0)));

                    Log.e("newtimer", "setTimerValuesafterpause: " + this.owner.secondViewTimer.getText().toString());


                } else {
                    // Reached after a reset or on the first start, when remainingMillis equals
                    // defaultMillis.
                    Log.e("newtimer", "f not in  arraylist:  " + this.owner.remainingMillis);
                    owner.setTimerValues(owner.remainingMillis);

                }

                this.owner.applyColors(this.owner.runningBackground, this.owner.runningTextColor);


                this.owner.state = FloatingTimerTouchListener.TimerState.STARTED;
                // The started timer is stored so stopTimer can cancel it later.
                this.owner.countdownTimer = new TimerCountDown(this.owner, this.owner.remainingMillis, 10L).start();

                this.owner.dbHelper.insertTimerLog(this.owner.context.getResources().getString(R.string.clock_start),this.owner.timerData.id);

            } else {

                /* stop/pause the timer */
                this.owner.stopTimer();
                this.owner.dbHelper.insertTimerLog(this.owner.context.getResources().getString(R.string.clock_pause),this.owner.timerData.id);

            }
        }
    }
