/*
 * Plain data holder for one timer row, Serializable so the list page can pass it whole as the
 * timer_model service extra.
 */
package app.db.model;

import java.io.Serializable;

/**
 * One row of timer_tb.
 */
public class TimerRecord implements Serializable {
    /**
     * Key of timer_tb (timer_id): the list deletes the row by it and sends it as the log screen's
     * id extra.
     */
    public int id;
    public String timerName;
    public String timerDescription;
    public int isShowName;
    public int isShowDescription;
    public int textSize;
    public int timerPadding;
    public int timerRadius;
    public long timerTime;
    public int isShowHour;
    public int isShowMillis;
    public int isShowBattery;
    public int bgColor;
    public int txtColor;
    public int runningBgColor;
    public int runningTxtColor;
    public String fontStyle;
    public int fontPosition;
    public int status;

    public TimerRecord() {
    }
}
