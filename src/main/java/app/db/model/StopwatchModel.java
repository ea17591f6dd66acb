/*
 * Plain data holder for one stopwatch row, Serializable so the list page can pass it whole as the
 * stopwatch_model service extra.
 */
package app.db.model;

import java.io.Serializable;

/**
 * One row of stopwatch_tb.
 */
public class StopwatchModel implements Serializable {
    public int modelId;
    public String name;
    public String description;
    public int nameShown;
    public int descriptionShown;
    public int textSize;
    public int padding;
    public int radius;
    public int hoursShown;
    public int millisecShown;
    public int batteryShown;
    public int bgPauseColor;
    public int pauseTextColor;
    public int bgRunningColor;
    public int runningTextColor;
    public String fontPath;
    public int fontPosition;
    /**
     * 1 while the floating window is shown, else 0; the list refuses editing at 1.
     */
    public int status;

    public StopwatchModel() {
    }
}
