/*
 * Drives one floating stopwatch overlay: it moves the window on drag, keeps time and turns taps
 * into start, pause, reset and hide actions. Each touch event goes first to a GestureDetector,
 * whose confirmed single tap posts a StartPauseTask on the main looper, whose double tap resets
 * and whose long press asks the owning TempFloatingStopwatchService to hide the stopwatch. Timing
 * is done by TimerTicker, which reposts itself on handler and adds elapsed uptime to totalMillis
 * until pause removes it. StartPauseTask reads and writes this listener's public state, colors,
 * handler and ticker directly, so the two classes share those fields. The window position is saved
 * to shared preferences per stopwatch modelId and restored when the lock-position setting is on.
 */
package app.floating.stopwatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.util.TimeFormatter;

import app.db.SmartFloatingDbHelper;
import app.db.model.StopwatchModel;
import app.listener.ValueListener;
import app.util.AppUtils;

import com.tl.floatingclock.R;
import com.tl.floatingclock.Services.TempFloatingStopwatchService;

public class FloatingStopwatchListener implements View.OnTouchListener {

    public GestureDetector gestureDetector;

    //Variables for gestureDetector
    public int tapCount = 0;
    /**
     * Window parameters of the overlay; onTouch shifts them by drag deltas, and the constructor
     * may overwrite x and y with a saved position.
     */
    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    public View floatingView;
    public TextView hourView;
    public TextView minuteView;
    public TextView secondView;
    public TextView tenthView;
    public TextView column1View;
    public TextView column2View;
    public TextView column3View;

    /**
     * lockedX and lockedY hold the saved position; the four colors come from the StopwatchModel,
     * with backgroundColor and textColor used while idle or paused.
     */
    public int lockedX, lockedY, backgroundColor, bgRunningColor,
            textColor, runningTextColor;

    public TextView batteryView;
    public TextView nameView;

    public  LinearLayout topLayout;
    public  LinearLayout bottomLayout;

    //Context for accessing resources values
    public Context context;

    //Database helper instance
    public SmartFloatingDbHelper dbHelper;

    //Stopwatch model with colors and id
    public StopwatchModel clockModel;

    public ValueListener callback;

    public int modelId;
    public int position;
    public Handler handler;
    public Runnable ticker;

    /**
     * totalMillis is the elapsed time shown, grown by TimerTicker; lastMillis is the uptime of the
     * latest tick or start.
     */
    public long totalMillis;
    public long segmentMillis;
    public long pausedMillis = 0;  //set millis while pausing
    public long lastMillis;

    public View pressedView;
    /**
     * Last raw screen coordinates of the finger, used to turn each move event into a delta.
     */
    public int lastRawX;
    public int lastRawY;

    public enum State {STARTED, STOPPED}

    public State state = State.STOPPED;

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Read from the key_lockposition preference; when true, dragging is ignored and the saved
     * position is applied at construction.
     */
    public Boolean locked;
    public int prefsMode = Context.MODE_PRIVATE;
    /**
     * Writes the hour, minute, second and hundredth parts of tms through TimeFormatter and reads
     * the battery percentage from BatteryManager on each call, so the battery text refreshes on
     * every tick.
     */
    public void updateTimeViews(long tms) {
            hourView.setText(TimeFormatter.hours(tms));
            minuteView.setText(TimeFormatter.minutes(tms));
            secondView.setText(TimeFormatter.seconds(tms));
            tenthView.setText(TimeFormatter.hundredths(tms));
            final BatteryManager bm = (BatteryManager)context.getSystemService(Context.BATTERY_SERVICE);
            batteryView.setText(" " + bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) + "%");

    }

    //To change the color of stopwatch while running or paused
    public void applyColors(int backgroundColor,int textColor){
        // Idle colors are backgroundColor and textColor. StartPauseTask passes bgRunningColor and
        // runningTextColor while the stopwatch runs.
        topLayout.setBackgroundColor(backgroundColor);
        bottomLayout.setBackgroundColor(backgroundColor);

        hourView.setTextColor(textColor);
        minuteView.setTextColor(textColor);
        secondView.setTextColor(textColor);
        tenthView.setTextColor(textColor);
        column1View.setTextColor(textColor);
        column2View.setTextColor(textColor);
        column3View.setTextColor(textColor);
        batteryView.setTextColor(textColor);
        nameView.setTextColor(textColor);

    }

    /**
     * Stops ticking by removing the pending ticker; totalMillis is kept, so a later start
     * continues from the time shown.
     */
    public void pause() {
        applyColors(backgroundColor,textColor);
        state = State.STOPPED;
        pausedMillis += segmentMillis;
        handler.removeCallbacks(ticker);

    }

    public FloatingStopwatchListener(Context context, WindowManager.LayoutParams params, View floatingView, WindowManager windowManager,
                                     View rootView, TextView hourView, TextView minuteView, TextView secondView, TextView tenthView,
                                     TextView column1View, TextView column2View, TextView column3View, TextView batteryView,
                                     TextView nameView, LinearLayout topLayout, LinearLayout bottomLayout, StopwatchModel clockModel,
                                     int modelId, int position, final ValueListener callback) {
        Log.e("ifinconstructor","in constructor: ");
        //Initialize variables
        layoutParams = params;
        this.floatingView = floatingView;
        this.windowManager = windowManager;
        segmentMillis = 0;
        pausedMillis = 0;
        this.hourView = hourView;
        this.minuteView = minuteView;
        this.secondView = secondView;
        this.tenthView = tenthView;
        this.column1View = column1View;
        this.column2View = column2View;
        this.column3View = column3View;
        this.batteryView = batteryView;
        this.nameView = nameView;
        this.topLayout = topLayout;
        this.bottomLayout = bottomLayout;
        this.context = context;
        this.clockModel = clockModel;
        this.position = position;
        this.modelId = modelId;
        this.callback = callback;
        // Idle colors come from the model's pause colors, so a new stopwatch is drawn as paused at
        // zero.
        backgroundColor = clockModel.bgPauseColor;
        bgRunningColor = clockModel.bgRunningColor;
        textColor = clockModel.pauseTextColor;
        runningTextColor = clockModel.runningTextColor;
        // Handler() binds to the looper of the thread running this constructor; the ticker and
        // StartPauseTask both post through it.
        handler = new Handler();
        ticker = new TimerTicker();
        updateTimeViews(segmentMillis);
        applyColors(backgroundColor,textColor);

        IntentFilter filters = new IntentFilter();
        filters.addAction("intentKey_stopwatch");
        // Any local broadcast with action intentKey_stopwatch reaches hideReceiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(hideReceiver, filters);

        dbHelper = new SmartFloatingDbHelper(context);
        //Initialize shared preferences
        prefs = context.getSharedPreferences(
                "settingspreference", prefsMode);
        if(prefs != null){
            locked = prefs.getBoolean("key_lockposition", false);
            // Keys are suffixed with the model id so each stopwatch keeps its own position; the
            // current layoutParams values are the defaults when nothing was saved.
            lockedX = prefs.getInt("key_lockposition_x_stopwatch" + clockModel.modelId, layoutParams.x);
            lockedY = prefs.getInt("key_lockposition_y_stopwatch" + clockModel.modelId, layoutParams.y);
        }
        if(locked){
            Log.e("FloatingOnTouchListener","key_iflockpos");
            layoutParams.x=lockedX;
            layoutParams.y=lockedY;
        }
        //Initialize GestureDetector
        gestureDetector = new GestureDetector(context, new GestureListener());


    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The gesture detector sees every event first, and returning false at the end leaves the
        // event unconsumed.
        gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // While the position is locked the window cannot be dragged, but ACTION_UP below
                // still saves the current position.
                if(locked){
                    break;
                }

                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                pressedView = floatingView;
                break;
            case MotionEvent.ACTION_MOVE:
                if(locked){
                    break;
                }

                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                // Moves by the change since the previous event: lastRawX 100 and a new raw x of
                // 130 give dx 30, so layoutParams.x grows by 30 before the window is laid out
                // again.
                int dx = x - lastRawX;
                int dy = y - lastRawY;
                lastRawX = x;
                lastRawY = y;
                layoutParams.x += dx;
                layoutParams.y += dy;
                windowManager.updateViewLayout(v, layoutParams);
                break;
            case MotionEvent.ACTION_UP:

                // Saves the position whenever a touch ends, with commit writing synchronously, so
                // the next construction with the lock setting on restores it.
                prefsEditor = prefs.edit();
                prefsEditor.putInt("key_lockposition_x_stopwatch" + clockModel.modelId, layoutParams.x);
                prefsEditor.putInt("key_lockposition_y_stopwatch" + clockModel.modelId, layoutParams.y);
                prefsEditor.commit();
                Log.e("hey","onTouch: "+layoutParams.x+"params y"+layoutParams.y);
                break;
        }
        return false;
    }



    public BroadcastReceiver hideReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only an extra key_ifhidestopwatch of true pauses, and only a running stopwatch; a
            // stopped one is left as it is.
            boolean ifhide = intent.getBooleanExtra("key_ifhidestopwatch", false);
            if(ifhide){
                if( state == State.STARTED){
                    pause();

                }
            }

        }
    };

    /**
     * Each run adds the uptime since the previous run to totalMillis and posts itself again, so it
     * keeps running on handler until pause removes it; for example lastMillis 5000 and now 5016
     * add 16 ms.
     */
    private class TimerTicker implements Runnable {

        @Override
        public void run() {
            final long now = SystemClock.uptimeMillis();
            totalMillis += now - lastMillis;
            lastMillis = now;
            Log.e("timetime", "totalMilliseconds: " +totalMillis);
            Log.e("remainingtime", "lastMillis: " +lastMillis);
            updateTimeViews(totalMillis);
            handler.post(ticker);
        }

    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.e("timerviewclick", "doubleClick ");
            //Reset only when the stopwatch shows a non-zero time
            if (!(hourView.getText().toString() + ":" + minuteView.getText().toString() + ":"
                    + secondView.getText().toString() + ":" + tenthView.getText().toString()).equals("00:00:00:00")) {
                // pause removes the ticker first so no tick can add time after the counters are
                // zeroed; the views then show zero and a reset entry is logged.
                pause();
                pausedMillis += segmentMillis;
                lastMillis = 0;
                totalMillis = 0;
                segmentMillis = 0;
                pausedMillis = 0;
                updateTimeViews(0);
                dbHelper.insertStopwatchLog(context.getResources().getString(R.string.clock_reset), clockModel.modelId);
            } else {
                Toast.makeText(context, "Please start stopwatch to reset!", Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

                Log.e("bla", "you single clicked" + tapCount++);
                Log.e("timerviewclick", "singleClick ");
                // Start or pause runs as a StartPauseTask posted to the main looper rather than
                // inline.
                new Handler(Looper.getMainLooper()).post(new StartPauseTask(FloatingStopwatchListener.this));
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            // The ValueListener given to the constructor is cast to TempFloatingStopwatchService,
            // because its vibrator, hideStopwatch and isShowing are used directly.
            if(callback!=null) {
                Log.e("bla", "you long clicked!" + floatingView.getTag());
                TempFloatingStopwatchService service = (TempFloatingStopwatchService) callback;
                Log.e("bla", "you long listner clicked!" + service.rootView.getTag());
                // Nothing happens while the service's isShowing is already true. This listener
                // only sets that flag and never clears it.
                if (!service.isShowing && AppUtils.floatingEnabled) {
                    // Vibrates for 80 ms and asks the service to hide this stopwatch, passing 0 as
                    // the last argument.
                    service.vibrator.vibrate(80L);
                    service.hideStopwatch(clockModel, modelId, position, 0);
                    service.isShowing = true;
                }
            }
        }
    }
}
