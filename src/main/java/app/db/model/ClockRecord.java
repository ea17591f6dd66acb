/*
 * Plain data holder for one clock row, filled field by field by its caller; being Serializable,
 * the whole record can be put into an Intent or Bundle extra.
 */
package app.db.model;

import java.io.Serializable;

/**
 * One row of clock_tb.
 */
public class ClockRecord implements Serializable {
    public int clockId;
    public String clockName;
    public int status;
    public int backgroundColor;
    public int textSize;
    public int padding;
    public int radius;
    public int is12Hour;
    public int showSeconds;
    public int showDate;
    public int showBattery;
    public int textColor;
    public String fontPath;
    public String description;
    public int fontPosition;
    public String timeZone;
    public int timePosition;
    public int showName;
    public int showDescription;

    /**
     * No field is set here, so an unset int reads 0 and an unset String null until the caller
     * fills it.
     */
    public ClockRecord() {
    }
}
