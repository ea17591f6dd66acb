package app.db.model;

/**
 * One row of stopwatchlog_tb: the logged status and its timestamp.
 */
public class AlarmLogEntry {
    public String status;
    public String time;

    public AlarmLogEntry() {
    }
}
