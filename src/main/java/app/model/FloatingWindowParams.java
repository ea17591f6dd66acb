package app.model;

import android.view.View;
import android.view.WindowManager;

import app.floating.stopwatch.FloatingClockTouchListener;

/**
 * Plain holder for a floating view, its window layout, clock id and clock touch listener.
 */
public class FloatingWindowParams {
    public View view;
    public WindowManager.LayoutParams layoutParams;
    public int clockId;
    public FloatingClockTouchListener listener;

    public FloatingWindowParams(View view, WindowManager.LayoutParams layoutParams, int clockId, FloatingClockTouchListener listener) {
        this.view = view;
        this.layoutParams = layoutParams;
        this.clockId = clockId;
        this.listener = listener;
    }
}
