/*
 * Confirms the timer-finished dialog. It cancels the alarm countdown if one exists and stops the
 * ringtone and vibration when a player was created. It then dismisses the dialog, clears timeList,
 * resets the timer and restores displayTime to the configured timerTime.
 */
package app.listeners;

import android.util.Log;
import android.view.View;

import com.tl.floatingclock.Activity.TimerEditingActivity;

public class TimerResetListener implements View.OnClickListener {
    public final TimerEditingActivity activity;

    public TimerResetListener(TimerEditingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.alarmTimer != null) {
            activity.alarmTimer.cancel();
            Log.e("hhh", "img settime if countdown not null: ");
        }
        // vibrator is assigned in TimerCountdown.onFinish before this dialog is shown, so it is
        // set whenever mediaPlayer is.
        if (activity.mediaPlayer != null) {
            activity.mediaPlayer.stop();
            activity.vibrator.cancel();
        }

        activity.dialog.dismiss();
        if (!activity.timeList.isEmpty() && activity.timeList != null) {
            activity.timeList.clear();
        }
        activity.resetTimer();
        // displayTime is restored after resetTimer, so the next start counts down the full
        // timerTime again.
        activity.displayTime = activity.timerTime;
    }
}
