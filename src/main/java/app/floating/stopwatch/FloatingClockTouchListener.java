/*
 * Lets the user drag a floating clock window by adding raw touch deltas to its WindowManager
 * layout params, and saves the resulting position to shared preferences whenever a touch lifts. If
 * the shared lock flag is set, the constructor moves the window to its saved position and drags
 * are ignored. Every event first goes through a GestureDetector. A long press asks the clock
 * service to show its remove dialog, guarded by the service's dismissed flag.
 */
package app.floating.stopwatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.db.model.ClockRecord;
import app.listener.ClockChangeListener;
import app.util.AppUtils;

import com.tl.floatingclock.Services.TempFloatingClockService;

public class FloatingClockTouchListener implements View.OnTouchListener {


    public WindowManager.LayoutParams layoutParams;


    public WindowManager windowManager;
    public View clockView;

    /**
     * Raw screen position of the previous DOWN or MOVE event, so each MOVE applies only the
     * distance moved since then.
     */
    public int lastRawX, lastRawY;

    public View pressedView;

    public ClockRecord clockData;

    public int clockId, position;

    public ClockChangeListener callback;


    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public int prefsMode = Context.MODE_PRIVATE;
    /**
     * Read once in the constructor; when true, DOWN and MOVE are ignored so the window cannot be
     * dragged.
     */
    public Boolean lockPosition;
    /**
     * Saved window coordinates, falling back to the current layout params when no value is stored
     * yet.
     */
    public int lockedX, lockedY;


    public GestureDetector gestureDetector;

    /**
     * constructor
     */
    public FloatingClockTouchListener(Context c, WindowManager.LayoutParams layoutParams, View clockView, WindowManager windowManager, View hideLayout, ClockRecord clockRecord, int clockId, int position, ClockChangeListener clockListener) {


        this.layoutParams = layoutParams;
        this.clockView = clockView;
        this.windowManager = windowManager;
        this.callback = clockListener;

        /* assign some values */
        this.clockData = clockRecord;
        this.clockId = clockId;
        this.position = position;

        gestureDetector = new GestureDetector(c, new ClockGestureListener());

        // Uses the same "settingspreference" lock flag as the timer listener; each clock keeps
        // its own stored position under keys ending in its id.
        prefs = c.getSharedPreferences("settingspreference", prefsMode);


        if (prefs != null) {

            lockPosition = prefs.getBoolean("key_lockposition", false);
            // Keys use clockData.clockId rather than the clockId argument; a clock whose record id
            // is 3 is stored under "key_lockposition_x_clock3".
            lockedX = prefs.getInt("key_lockposition_x_clock" + clockData.clockId, layoutParams.x);

            lockedY = prefs.getInt("key_lockposition_y_clock" + clockData.clockId, layoutParams.y);

        }
        // Only the shared params object is changed here; updateViewLayout is not called, so the
        // stored coordinates apply when the params are next used for this view.
        if (lockPosition == true) {
            Log.e("FloatingOnTouchListener", "key_iflockpos");
            layoutParams.x = lockedX;
            layoutParams.y = lockedY;
        }
        Log.e("layout_list", "in touch " + this.clockView.getTag());
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // The detector sees every event before the drag logic, so taps and long presses are
        // recognised even when the window is locked.
        gestureDetector.onTouchEvent(motionEvent);

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                /* do not allow to move view when lockPosition is set */
                if (lockPosition == true) {
                    break;
                }
                /* handle touch event */
                this.lastRawX = (int) motionEvent.getRawX();
                this.lastRawY = (int) motionEvent.getRawY();
                this.pressedView = this.clockView;
                break;
            // The position is saved on every lift, including plain taps and locked windows, in
            // which case the unchanged coordinates are written back; commit() writes
            // synchronously.
            case MotionEvent.ACTION_UP:


                prefsEditor = prefs.edit();
                prefsEditor.putInt("key_lockposition_x_clock" + clockData.clockId, this.layoutParams.x);
                prefsEditor.putInt("key_lockposition_y_clock" + clockData.clockId, this.layoutParams.y);
                prefsEditor.commit();
                break;
            case MotionEvent.ACTION_MOVE:
                /* do not allow to move view when lockPosition is set */
                if (lockPosition == true) {
                    break;
                }
                /* handle touch event */
                int currentX = (int) motionEvent.getRawX();
                int currentY = (int) motionEvent.getRawY();

                // Example: previous raw x 100, current 112 gives diffX 12, so layoutParams.x grows
                // by 12 and 112 becomes the new reference.
                int diffX = currentX - lastRawX;
                int diffY = currentY - lastRawY;

                this.lastRawX = currentX;
                this.lastRawY = currentY;

                this.layoutParams.x += diffX;
                this.layoutParams.y += diffY;

                /* update position */
                this.windowManager.updateViewLayout(view, layoutParams);

                break;
        }

        // The event is reported as not consumed.
        return false;
    }


    public class ClockGestureListener extends GestureDetector.SimpleOnGestureListener {


        public ClockGestureListener() {

        }



        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);

            /* tests whether callback is available */
            if (callback != null) {
                // The cast requires the listener passed in to be the TempFloatingClockService
                // instance.
                TempFloatingClockService service = (TempFloatingClockService) callback;
                // The service's dismissed flag is set right after showing the dialog, so further
                // long presses do nothing until the service clears it; the global floatingEnabled
                // switch must also be on.
                if (!service.dismissed && AppUtils.floatingEnabled) {
                    service.vibrator.vibrate(80L);
                    service.showRemoveDialog(clockData, clockId, position, 0);
                    service.dismissed = true;
                }

            }
        }
    }

}
