package app.model;

import android.view.View;
import android.view.WindowManager;

import app.floating.stopwatch.FloatingClockTouchListener;

/**
 * Plain holder for a floating view, its window layout, flags and clock touch listener.
 */
public class FloatingWindowParams {
    public View view;
    public WindowManager.LayoutParams layoutParams;
    public int flags;
    public FloatingClockTouchListener listener;

    public FloatingWindowParams(View view, WindowManager.LayoutParams layoutParams, int flags, FloatingClockTouchListener listener) {
        this.view = view;
        this.layoutParams = layoutParams;
        this.flags = flags;
        this.listener = listener;
    }
}
