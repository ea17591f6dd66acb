/*
 * Plays the timer alarm for a fixed span. Each tick starts the looping ringtone and the repeating
 * vibration pattern; onFinish stops both. The activity's mediaPlayer and vibrator must be set
 * before start is called.
 */
package app.listeners;

import android.os.Build;
import android.os.CountDownTimer;
import android.os.VibrationEffect;

import com.tl.floatingclock.Activity.TimerEditingActivity;

public class VibrationCountdown extends CountDownTimer {

    public final TimerEditingActivity activity;
    public final long[] vibrationPattern;

    public VibrationCountdown(TimerEditingActivity activity, long millisInFuture, long countDownInterval, long[] vibrationPattern) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.vibrationPattern = vibrationPattern;
    }

    @Override
    public void onFinish() {
        activity.mediaPlayer.stop();
        activity.vibrator.cancel();
    }

    /**
     * Runs once per countDownInterval; with 15000 and 1000 from TimerCountdown that is about 15
     * calls, each repeating start and vibrate.
     */
    @Override
    public void onTick(long l) {
        activity.mediaPlayer.start();
        activity.mediaPlayer.setLooping(true);
        // API 26 and later take a VibrationEffect waveform; older versions take the raw pattern.
        // Repeat index 0 loops the whole pattern until cancel is called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.vibrator.vibrate(VibrationEffect.createWaveform(vibrationPattern, 0));
        } else {
            activity.vibrator.vibrate(vibrationPattern, 0);
        }
    }
}
