package app.model;

import android.view.View;
import android.view.WindowManager;

import app.floating.stopwatch.FloatingStopwatchListener;

public class FloatingWindowHolder {
    public WindowManager.LayoutParams layoutParams;
    public FloatingStopwatchListener touchListener;
    public int flags;
    public View view;

    /**
     * The view, layout, flags and touchListener are stored as given.
     */
    public FloatingWindowHolder(View view, WindowManager.LayoutParams layoutParams, int flags, FloatingStopwatchListener touchListener) {
        this.view = view;
        this.layoutParams = layoutParams;
        this.flags = flags;
        this.touchListener = touchListener;
    }
}
