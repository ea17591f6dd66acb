/*
 * Rings and vibrates the finished-timer alarm for as long as this countdown runs. Each tick
 * restarts the owner's media player in looping mode when sound is enabled, and restarts the
 * repeating vibration when vibration is enabled. The finish stops both. All players and flags are
 * read from the owning FloatingTimerTouchListener, which TimerCountDown fills in before starting
 * this alarm.
 */
package app.floating.stopwatch;

import android.os.Build;
import android.os.CountDownTimer;
import android.os.VibrationEffect;

public class AlarmCountDown extends CountDownTimer {
        /**
         * Waveform timings handed to the vibrator; index 0 is passed as the repeat index, so the
         * pattern loops until cancel() is called.
         */
        public final long[] vibrationPattern;
        public final FloatingTimerTouchListener owner;

        public AlarmCountDown(FloatingTimerTouchListener owner, long millisInFuture, long countDownInterval, long[] vibrationPattern) {
            super(millisInFuture, countDownInterval);
            this.owner = owner;
            this.vibrationPattern = vibrationPattern;
        }

        @Override
        public void onFinish() {
            /* stop vibrator and mediaPlayer */
            if (this.owner.mediaPlayer != null)
                this.owner.mediaPlayer.stop();
            if (this.owner.vibrator != null)
                this.owner.vibrator.cancel();
        }

        @Override
        public void onTick(long l) {

            /* start sound */
            if(this.owner.soundEnabled) {
                // The caller only creates this alarm when the media player is non-null, so the
                // player exists here.
                this.owner.mediaPlayer.start();
                this.owner.mediaPlayer.setLooping(true);
            }
            /* start vibrator */
            if(!this.owner.vibrationEnabled) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Passing 0 as the repeat index makes the waveform loop from its start instead of
                // playing once.
                this.owner.vibrator.vibrate(VibrationEffect.createWaveform(vibrationPattern, 0));
            } else {
                //deprecated in API 26
                this.owner.vibrator.vibrate(vibrationPattern, 0);
            }

        }
    }
