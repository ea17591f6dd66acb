/*
 * Runs one floating countdown timer window. It handles drags and saves the position per timer id,
 * shows the digits and battery level, and switches the views between the stopped and running
 * colours taken from the TimerRecord. A single tap posts a ToggleTimerTask to the main looper,
 * which starts a TimerCountDown from remainingMillis or pauses it. A double tap silences any
 * alarm, stops the timer and resets it to the record's time, and a long press hands the window to
 * the timer service. TimerCountDown, AlarmCountDown and ToggleTimerTask read and write this
 * object's public fields directly, so it holds the state of the whole timer.
 */
package app.floating.stopwatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.db.SmartFloatingDbHelper;
import app.db.model.TimerRecord;
import app.listener.ChangeListener;
import app.util.AppUtils;
import app.util.TimeFormatter;

import com.tl.floatingclock.R;
import com.tl.floatingclock.Services.TempFloatingTimerService;

import java.util.ArrayList;

public class FloatingTimerTouchListener implements View.OnTouchListener {

    /**
     * layouts/views
     */
    public LinearLayout backgroundLayout, innerLayout;

    /**
     * Background colours for the two states, copied from the record in the constructor and applied
     * through applyColors.
     */
    public int stoppedBackground, runningBackground;

    public int stoppedTextColor, runningTextColor;

    public View timerView;

    public WindowManager windowManager;

    public WindowManager.LayoutParams layoutParams;

    public int lastRawX, lastRawY;

    public View touchedView;


    public Context context;


    public SmartFloatingDbHelper dbHelper;

    /**
     * After stopTimer it holds exactly one value, the remaining time at the last tick; reset paths
     * clear it so the next start shows the full time.
     */
    public ArrayList<Long> savedTimes;

    public TimerRecord timerData;
    /**
     * Filled only by TimerCountDown.onFinish from preferences, so both are null until the first
     * countdown finishes.
     */
    public Boolean soundEnabled, vibrationEnabled;
    public MediaPlayer mediaPlayer;
    public Vibrator vibrator;
    /**
     * The AlarmCountDown started when a countdown finishes; it is cancelled by a double tap or by
     * the stop broadcast.
     */
    public CountDownTimer alarmTimer;
    public int timerPosition, timerId;
    public ChangeListener callback;

    public SharedPreferences prefs;

    public SharedPreferences.Editor prefsEditor;
    public int prefsMode = Context.MODE_PRIVATE;
    public Boolean lockPosition;
    public int lockedX, lockedY;


    public GestureDetector gestureDetector;

    public TextView hourViewTimer, minuteViewTimer, secondViewTimer, millisecondViewTimer;

    public TextView hourLabel, minuteLabel, secondLabel, batteryLevel, extraInfo;


    /**
     * Registered in the constructor through LocalBroadcastManager for the action
     * "intentKey_timer"; it does anything only when the extra key_ifhide is true.
     */
    public BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Boolean ifhide = intent.getBooleanExtra("key_ifhide", false);
            if (ifhide) {
                Log.e("FloatingOnTouchListener", "in touch");
                if (mediaPlayer != null)
                    mediaPlayer.stop();
                if (vibrator != null)
                    vibrator.cancel();
                if (alarmTimer != null) {
                    alarmTimer.cancel();
                }
                // The alarm is silenced first, then stopTimer cancels the countdown and records
                // the last tick.
                stopTimer();
            }
        }
    };

    public enum TimerState {
        STARTED, STOPPED
    }

    public TimerState state;
    public CountDownTimer countdownTimer;
    /**
     * Remaining milliseconds at the most recent tick, written by TimerCountDown.onTick; it stays 0
     * if no tick has happened yet.
     */
    public long lastTickMillis;
    /**
     * The 60 second initial value also seeds remainingMillis on the next line, but the constructor
     * replaces both with the record's timerTime.
     */
    public long defaultMillis = 60 * 1000;
    public long remainingMillis = defaultMillis;

    /**
     * constructor
     */
    public FloatingTimerTouchListener(Context c, WindowManager.LayoutParams layoutParams, View timerView, WindowManager windowManager,
                                      View hideLayout, TextView hourViewTimer, TextView minuteViewTimer, TextView secondViewTimer, TextView millisecondViewTimer,
                                      TextView hourLabel, TextView minuteLabel, TextView secondLabel, TextView batteryLevel, TextView
                                              extraInfo, LinearLayout backgroundLayout, LinearLayout innerLayout, TimerRecord timerRecord, int timerId, int timerPosition, ChangeListener changeListener) {


        /* set layoutparams */
        this.layoutParams = layoutParams;

        /* set touched view */
        this.timerView = timerView;

        /* window manager */
        this.windowManager = windowManager;

        this.state = TimerState.STOPPED;

        this.defaultMillis = timerRecord.timerTime;

        // Remaining time starts at the full duration, so the first tap counts down from timerTime.
        this.remainingMillis = this.defaultMillis;

        this.hourViewTimer = hourViewTimer;
        this.minuteViewTimer = minuteViewTimer;
        this.secondViewTimer = secondViewTimer;
        this.millisecondViewTimer = millisecondViewTimer;
        this.hourLabel = hourLabel;
        this.minuteLabel = minuteLabel;
        this.secondLabel = secondLabel;
        this.batteryLevel = batteryLevel;
        this.extraInfo = extraInfo;
        this.backgroundLayout = backgroundLayout;
        this.innerLayout = innerLayout;
        this.context = c;


        this.timerData = timerRecord;
        this.timerPosition = timerPosition;
        this.timerId = timerId;
        this.callback = changeListener;


        this.stoppedBackground = this.timerData.bgColor;
        this.runningBackground = this.timerData.runningBgColor;
        this.stoppedTextColor = this.timerData.txtColor;
        this.runningTextColor = this.timerData.runningTxtColor;


        // Shows the full duration in the stopped colours before any tap.
        this.setTimerValues(this.defaultMillis);

        this.applyColors(this.stoppedBackground, this.stoppedTextColor);

        gestureDetector = new GestureDetector(c, new TimerGestureListener());


        IntentFilter filter = new IntentFilter();
        filter.addAction("intentKey_timer");
        LocalBroadcastManager.getInstance(c).registerReceiver(stopReceiver, filter);


        /* init floating timer records */
        this.dbHelper = new SmartFloatingDbHelper(c);

        /* init timer records */
        this.savedTimes = new ArrayList<Long>();

        prefs = c.getSharedPreferences("settingspreference", prefsMode);
        if (prefs != null) {

            lockPosition = prefs.getBoolean("key_lockposition", false);
            // Timer keys use their own prefix, so a timer with id 7 is stored under
            // "key_lockposition_x_timer7" and does not share a key with a clock that has the same
            // id.
            lockedX = prefs.getInt("key_lockposition_x_timer" + timerData.id, layoutParams.x);

            lockedY = prefs.getInt("key_lockposition_y_timer" + timerData.id, layoutParams.y);

        }
        if (lockPosition) {
            Log.e("FloatingOnTouchListener", "key_iflockpos");
            layoutParams.x = lockedX;
            layoutParams.y = lockedY;
        }

        Log.e("layout_list", "in touch " + this.timerView.getTag());
    }

    /**
     * Splits millis into hour, minute, second and hundredths text through TimeFormatter, and reads
     * the battery capacity again on each call, so the battery label changes only when this method
     * runs.
     */
    public void setTimerValues(long millis) {

        /* init timer labels */
        this.hourViewTimer.setText(TimeFormatter.hours(millis));
        this.minuteViewTimer.setText(TimeFormatter.minutes(millis));
        this.secondViewTimer.setText(TimeFormatter.seconds(millis));
        this.millisecondViewTimer.setText(TimeFormatter.hundredths(millis));

        BatteryManager bm = (BatteryManager) this.context.getSystemService(Context.BATTERY_SERVICE);
        int batLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        // The char ' ' followed by a String turns the expression into string concatenation, so a
        // battery capacity of 85 shows as " 85%".
        this.batteryLevel.setText(' ' + String.valueOf(batLevel) + '%');
    }

    /**
     * Pauses without touching remainingMillis, which the last tick set, so the next start resumes
     * from there. It replaces savedTimes with the single value lastTickMillis, marks the timer
     * STOPPED and cancels the running countdown if there is one.
     */
    public void stopTimer() {

        Log.e("newtimer", "timerstop: " + lastTickMillis);
        this.applyColors(this.stoppedBackground, this.stoppedTextColor);

        this.savedTimes.clear();

        this.savedTimes.add(this.lastTickMillis);

        this.state = TimerState.STOPPED;

        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
        }
    }

    /**
     * apply colors to layouts and views
     *
     * @param background int
     * @param textColor  int
     */
    public void applyColors(int background, int textColor) {

        /* apply background colors */
        this.backgroundLayout.setBackgroundColor(background);
        this.innerLayout.setBackgroundColor(background);

        /* apply text colors */
        this.hourViewTimer.setTextColor(textColor);
        this.minuteViewTimer.setTextColor(textColor);
        this.secondViewTimer.setTextColor(textColor);
        this.millisecondViewTimer.setTextColor(textColor);
        this.hourLabel.setTextColor(textColor);
        this.minuteLabel.setTextColor(textColor);
        this.secondLabel.setTextColor(textColor);
        this.batteryLevel.setTextColor(textColor);
        this.extraInfo.setTextColor(textColor);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);

        // The drag handling matches the clock listener: DOWN records the reference point, MOVE
        // adds the delta, and UP saves the position.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                /* do not allow to move view when lockPosition is set */
                if (lockPosition) {
                    break;
                }
                /* handle touch event */
                this.lastRawX = (int) event.getRawX();
                this.lastRawY = (int) event.getRawY();

                this.touchedView = this.timerView;
                break;
            case MotionEvent.ACTION_UP:

                // Runs on every lift, including taps that also toggle or reset the timer.
                prefsEditor = prefs.edit();
                prefsEditor.putInt("key_lockposition_x_timer" + timerData.id, this.layoutParams.x);
                prefsEditor.putInt("key_lockposition_y_timer" + timerData.id, this.layoutParams.y);
                prefsEditor.commit();

                Log.e("hey", "onTouch: " + this.layoutParams.x + "params y" + this.layoutParams.y);

                break;
            case MotionEvent.ACTION_MOVE:
                /* do not allow to move view when lockPosition is set */
                if (lockPosition) {
                    break;
                }
                /* handle touch event */
                int currentX = (int) event.getRawX();
                int currentY = (int) event.getRawY();

                // Example: reference y 400 and current y 380 give diffY -20, moving the window up
                // 20 pixels.
                int diffX = currentX - this.lastRawX;
                int diffY = currentY - this.lastRawY;

                this.lastRawX = currentX;
                this.lastRawY = currentY;

                this.layoutParams.x += diffX;
                this.layoutParams.y += diffY;

                /* update position */
                this.windowManager.updateViewLayout(v, this.layoutParams);

                break;
        }

        return false;
    }


    public class TimerGestureListener extends GestureDetector.SimpleOnGestureListener {


        public TimerGestureListener() {

        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {

            Log.e("bla", "you double clicked timer ");

            Log.e("timerviewclick", "doubleClick ");

            /* stop/pause the timer */
            if (mediaPlayer != null)
                mediaPlayer.stop();
            if (vibrator != null)
                vibrator.cancel();
            if (alarmTimer != null) {
                alarmTimer.cancel();
            }


            stopTimer();

            // This is needed because stopTimer has just stored lastTickMillis; without the clear,
            // the next start would show the paused value instead of the full time.
            if (!savedTimes.isEmpty())
                if(savedTimes !=null)
                    savedTimes.clear();


            setTimerValues(defaultMillis);

            state = TimerState.STOPPED;
            remainingMillis = defaultMillis;

            dbHelper.insertTimerLog(context.getResources().getString(R.string.clock_reset), timerData.id);

            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.e("bla", "you single clicked timer ");

            Log.e("timerviewclick", "singleClick ");

            // Posting to the main looper runs the toggle, and the creation of its CountDownTimer,
            // on the main thread after this gesture callback returns.
            new Handler(Looper.getMainLooper()).post(new ToggleTimerTask(FloatingTimerTouchListener.this));
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);

            /* tests whether callback is available */
            if (callback != null) {
                Log.e("bla", "you long clicked timer!" + timerView.getTag());
                // The cast requires the listener passed in to be the TempFloatingTimerService
                // instance.
                TempFloatingTimerService service = (TempFloatingTimerService) callback;
                Log.e("bla", "you long listner clicked!" + service.floatingView.getTag());
                // The service's windowActive flag is set right after hiding the window, so
                // repeated long presses act once until the service clears it.
                if (!service.windowActive && AppUtils.floatingEnabled) {
                    service.vibrator.vibrate(80L);
                    service.hideTimerWindow(timerData, timerId, timerPosition, 0);
                    service.windowActive = true;
                }

            }
        }
    }


}
