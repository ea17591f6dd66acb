/*
 * Groups one floating stopwatch window's view, window layout parameters, stopwatch id and touch
 * listener in a single record. All fields are public and not final, so holders can be read and
 * changed in place.
 */
package app.model;

import android.view.View;
import android.view.WindowManager;

import app.floating.stopwatch.FloatingStopwatchListener;

public class FloatingWindowHolder {
    /**
     * Held by reference, so changes made through it are seen by anything else holding the same
     * object.
     */
    public WindowManager.LayoutParams layoutParams;
    public FloatingStopwatchListener touchListener;
    public int stopwatchId;
    public View view;

    /**
     * The view, layout, stopwatch id and touchListener are stored as given.
     */
    public FloatingWindowHolder(View view, WindowManager.LayoutParams layoutParams, int stopwatchId, FloatingStopwatchListener touchListener) {
        this.view = view;
        this.layoutParams = layoutParams;
        this.stopwatchId = stopwatchId;
        this.touchListener = touchListener;
    }
}
