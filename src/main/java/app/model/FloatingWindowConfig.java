package app.model;

import android.view.View;
import android.view.WindowManager;

import app.floating.stopwatch.FloatingTimerTouchListener;

public class FloatingWindowConfig {
    public WindowManager.LayoutParams layoutParams;
    public FloatingTimerTouchListener touchListener;
    public int timerId;
    public View view;

    /**
     * Same shape as FloatingWindowHolder: view, layout, timer id and the touch listener the window
     * is given are stored.
     */
    public FloatingWindowConfig(View view, WindowManager.LayoutParams layoutParams, int timerId, FloatingTimerTouchListener touchListener) {
        this.view = view;
        this.layoutParams = layoutParams;
        this.timerId = timerId;
        this.touchListener = touchListener;
    }
}
