package app.db.model;

/**
 * One row of timerlog_tb: the logged status and its timestamp.
 */
public class TimerLog {
    public String status;
    public String time;

    public TimerLog() {
    }
}
