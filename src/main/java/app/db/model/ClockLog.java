package app.db.model;

/**
 * One row of clocklog_tb: the logged status and its timestamp.
 */
public class ClockLog {
    public String status;
    public String time;

    public ClockLog() {
    }
}
