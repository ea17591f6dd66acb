package app.floating.stopwatch;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import app.listeners.DialogDismissListener;
import app.listeners.RateButtonListener;

import com.tl.floatingclock.Activity.MainActivity;

/**
 * Shows the rating dialog and stores each answer in the "app_rater" preferences that
 * MainActivity.onBackPressed reads to decide whether to show it again.
 */
public class RatingDialogHelper {

    public static void showRatingDialog(MainActivity activity, int layout, int neverId, int remindMeId, int rateNowId) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(layout);
        dialog.findViewById(rateNowId).setOnClickListener(new AnswerListener(activity, "rate_count", new RateButtonListener(activity, dialog)));
        dialog.findViewById(neverId).setOnClickListener(new AnswerListener(activity, "never_count", new DialogDismissListener(activity, dialog)));
        dialog.findViewById(remindMeId).setOnClickListener(new AnswerListener(activity, "launch_date_time", new DialogDismissListener(activity, dialog)));
        dialog.show();
    }

    /**
     * Any answer sets first_launch_date_time. Rating or "never" puts its count above the 2 that
     * MainActivity allows, so the dialog stops; "remind me" stores the time, so it is asked again
     * a day later.
     */
    public static void recordAnswer(MainActivity activity, String answerKey) {
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = activity.getSharedPreferences("app_rater", Context.MODE_PRIVATE).edit();
        editor.putLong("first_launch_date_time", now);
        if (answerKey.equals("launch_date_time")) {
            editor.putLong(answerKey, now);
        } else {
            editor.putInt(answerKey, 3);
        }
        editor.apply();
    }

    /**
     * Records the answer, then hands the click to the dialog's own listener.
     */
    public static class AnswerListener implements View.OnClickListener {
        public final MainActivity activity;
        public final String answerKey;
        public final View.OnClickListener next;

        public AnswerListener(MainActivity activity, String answerKey, View.OnClickListener next) {
            this.activity = activity;
            this.answerKey = answerKey;
            this.next = next;
        }

        @Override
        public void onClick(View v) {
            recordAnswer(activity, answerKey);
            next.onClick(v);
        }
    }
}
