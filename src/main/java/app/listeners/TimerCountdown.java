/*
 * Drives the countdown of TimerEditingActivity. Each tick stores the remaining milliseconds in
 * displayTime and pausedTime and writes hours, minutes, seconds and hundredths through
 * TimeFormatter. On finish it loads the finish ringtone and starts a 15-second VibrationCountdown
 * alarm if a player was created. It then stops the timer and shows a non-cancelable dialog whose
 * confirm button runs TimerResetListener.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.Log;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.util.TimeFormatter;

import com.tl.floatingclock.Activity.TimerEditingActivity;
import com.tl.floatingclock.R;

public class TimerCountdown extends CountDownTimer {

    public final TimerEditingActivity activity;

    public TimerCountdown(TimerEditingActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        // MediaPlayer.create returns null if the resource cannot be prepared; the alarm is started
        // only with a player, because VibrationCountdown uses it on every tick.
        activity.mediaPlayer = MediaPlayer.create(activity, R.raw.ringtone_finishedtimer);
        activity.vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // In the pattern {0, 500, 500} the first value is the initial delay, then 500 ms on and
        // 500 ms off; VibrationCountdown repeats it from index 0.
        long[] vibrationPattern = {0L, 500L, 500L};
        if (activity.mediaPlayer != null) {
            // Ring and vibrate for 15 seconds
            activity.alarmTimer = new VibrationCountdown(activity, 15000L, 1000L, vibrationPattern);
            activity.alarmTimer.start();
        }
        activity.stopTimer();

        activity.dialog = new Dialog(activity);
        activity.dialog.setContentView(R.layout.dialog_finishtimer);
        activity.dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        activity.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activity.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The dialog cannot be cancelled, so its confirm button is the only way to stop the alarm
        // and reset the timer.
        activity.dialog.setCancelable(false);
        ((LinearLayout) activity.dialog.findViewById(R.id.confirm)).setOnClickListener(new TimerResetListener(activity));
        activity.dialog.show();
    }

    @Override
    public void onTick(long l) {
        // l is the remaining time in milliseconds; with the 10 ms interval set by
        // TimerStartRunnable, a 5000 ms timer gets ticks at about 4990, 4980 and so on.
        activity.displayTime = l;
        Log.e("newtimer", "onTick: else :" + activity.displayTime);

        activity.hoursText.setText(TimeFormatter.hours(activity.displayTime));
        activity.minutesText.setText(TimeFormatter.minutes(activity.displayTime));
        activity.secText.setText(TimeFormatter.seconds(activity.displayTime));
        activity.millisecText.setText(TimeFormatter.hundredths(activity.displayTime));

        // pausedTime always holds the last remaining value shown on screen.
        activity.pausedTime = activity.displayTime;
    }
}
