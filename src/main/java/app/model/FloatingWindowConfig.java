package app.model;

import android.view.View;
import android.view.WindowManager;

import app.floating.stopwatch.FloatingTimerTouchListener;

public class FloatingWindowConfig {
    public WindowManager.LayoutParams layoutParams;
    public FloatingTimerTouchListener touchListener;
    public int flags;
    public View view;

    /**
     * Same shape as FloatingWindowHolder: view, layout and flags are stored, while touchListener
     * starts null after construction.
     */
    public FloatingWindowConfig(View view, WindowManager.LayoutParams layoutParams, int flags, FloatingTimerTouchListener touchListener) {
        this.view = view;
        this.layoutParams = layoutParams;
        this.flags = flags;
        // The passed listener is not kept
        this.touchListener = null;
    }
}
