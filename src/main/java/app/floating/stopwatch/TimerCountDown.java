/*
 * Counts a started timer down by updating the owning listener's remainingMillis, lastTickMillis
 * and digit views on every tick. When it finishes, it re-reads the sound and vibration settings,
 * starts a 7 second AlarmCountDown if the ringtone loaded, and puts the owner back into the
 * stopped, full-duration state.
 */
package app.floating.stopwatch;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.Log;

import app.util.TimeFormatter;

import com.tl.floatingclock.R;

public class TimerCountDown extends CountDownTimer {
        public final FloatingTimerTouchListener owner;

        public TimerCountDown(FloatingTimerTouchListener owner, long remainingMillis, long countDownInterval) {
            super(remainingMillis, countDownInterval);
            this.owner = owner;
        }



        @Override
        public void onFinish() {
            // Preferences are read at every finish, so changed settings apply to the next alarm;
            // both flags default to true.
            this.owner.prefs = owner.context.getSharedPreferences("settingspreference", owner.prefsMode);
            if (this.owner.prefs != null) {
                owner.soundEnabled = owner.prefs.getBoolean("key_defaultsound", true);
                owner.vibrationEnabled = owner.prefs.getBoolean("key_defaultvibration", true);

            }
            this.owner.mediaPlayer = MediaPlayer.create(owner.context, R.raw.ringtone_finishedtimer);
            this.owner.vibrator = (Vibrator) owner.context.getSystemService(Context.VIBRATOR_SERVICE);

            // No initial delay, then 500 ms on and 500 ms off, repeated by AlarmCountDown.
            long[] pattern = {0, 500, 500};

            // MediaPlayer.create returns null when the player cannot be created; in that case no
            // alarm runs at all, not even vibration.
            if (this.owner.mediaPlayer != null) {
                // Alarm lasts 7000 ms and ticks about once a second.
                this.owner.alarmTimer = new AlarmCountDown(this.owner, 7000, 1000, pattern);
                this.owner.alarmTimer.start();
            }

            owner.stopTimer();

            // stopTimer has just stored lastTickMillis; clearing it makes the next start show the
            // full duration.
            if (!owner.savedTimes.isEmpty())
                if (owner.savedTimes != null)
                    owner.savedTimes.clear();

            owner.setTimerValues(owner.defaultMillis);

            this.owner.state = FloatingTimerTouchListener.TimerState.STOPPED;
            this.owner.remainingMillis = owner.defaultMillis;


        }

        @Override
        public void onTick(long l) {

            // Storing the remaining time here lets a pause resume from this exact point.
            this.owner.remainingMillis = l;
            Log.e("newtimer", "onTick: else :" + this.owner.remainingMillis);


            this.owner.hourViewTimer.setText(TimeFormatter.hours(owner.remainingMillis));
            this.owner.minuteViewTimer.setText(TimeFormatter.minutes(owner.remainingMillis));
            this.owner.secondViewTimer.setText(TimeFormatter.seconds(owner.remainingMillis));
            this.owner.millisecondViewTimer.setText(TimeFormatter.hundredths(owner.remainingMillis));

            // Copied for stopTimer, which saves it as the paused display value.
            this.owner.lastTickMillis = owner.remainingMillis;
        }
    }
