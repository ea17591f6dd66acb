/*
 * Stores floating clock, timer and stopwatch settings in a local SQLite database, with each kind
 * in its own table next to a log table whose rows point back to a record by id.
 * SmartFloatingDbHelper builds all six tables from its constant column names when the database is
 * first created, and drops and rebuilds them when the version rises. The public methods come in
 * one group per kind: add a log row, list the log rows of one id, list every record, and rewrite
 * one record. Each method gets the writable database and copies values between model fields and
 * columns. The insert and list methods close the connection before returning, so the only state
 * shared between calls is the database file itself.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.db.model.AlarmLogEntry;
import app.db.model.ClockLog;
import app.db.model.ClockRecord;
import app.db.model.StopwatchModel;
import app.db.model.TimerLog;
import app.db.model.TimerRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * database handler class
 */

public class SmartFloatingDbHelper extends SQLiteOpenHelper {
    public SmartFloatingDbHelper(Context context) {
        // Passes a null cursor factory, so queries use the default cursor. SQLiteOpenHelper does
        // not open the file here; it opens it on the first getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Schema version handed to SQLiteOpenHelper. Raising it makes the helper call onUpgrade on an
     * existing file, and onUpgrade deletes every stored clock, timer, stopwatch and log row.
     */
    private static final int DATABASE_VERSION = 1;
    //database name
    private static final String DATABASE_NAME = "smartfloating_db";

    //list of tables
    private static final String TABLE_CLOCK = "clock_tb";
    /**
     * Log table for clock_tb. Its rows link to a clock only through the clock_id column, and no
     * foreign key is declared, so SQLite does not check that the clock exists when a log row is
     * inserted.
     */
    private static final String TABLE_CLOCK_LOG = "clocklog_tb";
    private static final String TABLE_TIMER = "timer_tb";
    private static final String TABLE_TIMER_LOG = "timerlog_tb";
    private static final String TABLE_STOPWATCH = "stopwatch_tb";
    private static final String TABLE_STOPWATCH_LOG = "stopwatchlog_tb";

    //all table keys
    private static final String KEY_CLOCK_ID = "clock_id";
    /**
     * Primary key of clocklog_tb. getClockLogs sorts on it in descending order, so the most
     * recently inserted log comes first.
     */
    private static final String KEY_CLOCK_LOG_ID = "clocklog_id";
    private static final String KEY_CLOCK_STATUS = "clock_status";
    /**
     * In the log table the status is TEXT, unlike the INTEGER clock_status column, so
     * insertClockLog stores whatever string the caller passes.
     */
    private static final String KEY_CLOCKLOG_STATUS = "clocklog_status";
    private static final String KEY_CLOCK_NAME = "clock_cname";
    private static final String KEY_CLOCK_BGCOLOR = "clock_bgcolor";
    /**
     * Shared by clock_tb and clocklog_tb. In clock_tb it defaults to CURRENT_TIMESTAMP, which
     * SQLite gives in UTC, while in clocklog_tb it defaults to local time, so the two tables can
     * differ by the device's UTC offset.
     */
    private static final String KEY_TIMESTAMP  = "timestamp";
    private static final String KEY_CLOCK_SIZE = "clock_size";
    private static final String KEY_CLOCK_PADDING = "clock_padding";
    private static final String KEY_CLOCK_RADIUS = "clock_radius";
    /**
     * Backs ClockRecord.is12Hour and defaults to 1 when a row is inserted without it.
     */
    private static final String KEY_CLOCK_TYPE = "clock_is12hour";
    private static final String KEY_CLOCK_SEC = "clock_isshowsec";
    private static final String KEY_CLOCK_DATE = "clock_isshowdate";
    private static final String KEY_CLOCK_BATTERY = "clock_isshowbat";
    private static final String KEY_CLOCK_TXTCOLOR = "clock_txtcolor";
    private static final String KEY_CLOCK_FONTSTYLE = "clock_fontstyle";
    private static final String KEY_CLOCK_DESC = "clock_description";
    private static final String KEY_CLOCK_FONTPOSITION = "clock_fontposition";
    /**
     * Holds ClockRecord.timeZone as text: updateClock writes it and getClocks reads it back.
     */
    private static final String KEY_CLOCK_TIME = "clock_time";
    private static final String KEY_CLOCK_TIME_POS = "clock_timeposition";
    private static final String KEY_CLOCK_SHOW_NAME = "clock_isshowname";
    private static final String KEY_CLOCK_SHOW_DESC = "clock_isshowdesc";
    /**
     * Has the same column name as KEY_CLOCK_ID but lives in clocklog_tb, where it names the clock
     * a log row belongs to. getClockLogs filters on it.
     */
    private static final String KEY_CLOCKLOG_CLOCK_ID = "clock_id";

    /**
     * These flag columns default to 0 in timer_tb, while the hour, millisecond and battery flags
     * default to 1.
     */
    private static final String KEY_TIMER_SHOW_NAME = "timer_isshowname";
    private static final String KEY_TIMER_SHOW_DESC = "timer_isshowdesc";
    private static final String KEY_TIMER_STATUS = "timer_status";

    private static final String KEY_TIMER_ID = "timer_id";
    private static final String KEY_TIMER_LOG_ID = "timerlog_id";
    private static final String KEY_TIMER_NAME = "timer_cname";
    /**
     * TEXT status of each timer log row, written by insertTimerLog with any string the caller
     * gives.
     */
    private static final String KEY_TIMER_LOG_STATUS = "timerlog_status";
    /**
     * Used by both timer_tb and timerlog_tb. It has a UTC CURRENT_TIMESTAMP default in the first
     * and a local-time default in the second, and getTimerLogs reads it as the log time.
     */
    private static final String KEY_TIMER_TIMESTAMP = "timer_timestamp";
    private static final String KEY_TIMER_DESC = "timer_description";
    private static final String KEY_TIMER_SIZE = "timer_size";
    private static final String KEY_TIMER_PADDING = "timer_padding";
    private static final String KEY_TIMER_RADIUS = "timer_radius";
    /**
     * Declared INTEGER and read back with getLong in getTimers, so values beyond int range survive
     * a round trip.
     */
    private static final String KEY_TIMER_TIME = "timer_time";
    private static final String KEY_TIMER_SHOW_HR = "timer_isshowhour";
    private static final String KEY_TIMER_SHOW_MILLI = "timer_isshowmillisec";
    private static final String KEY_TIMER_BAT = "timer_isshowbat";
    /**
     * timer_tb keeps two colour pairs: this plain pair, written from bgColor and txtColor, and the
     * running pair, written from runningBgColor and runningTxtColor.
     */
    private static final String KEY_TIMER_BGCOLOR = "timer_bgcolor";
    private static final String KEY_TIMER_TXTCOLOR = "timer_txtcolor";
    private static final String KEY_TIMER_RUNNING_BGCOLOR = "timer_running_bgcolor";
    private static final String KEY_TIMER_RUNNING_TXTCOLOR = "timer_running_txtcolor";
    private static final String KEY_TIMER_FONTSTYLE = "timer_fontstyle";
    private static final String KEY_TIMER_FONTPOSITION = "timer_fontposition";
    /**
     * Has the same column name as KEY_TIMER_ID. In timerlog_tb it ties a log row to its timer, and
     * getTimerLogs filters on it.
     */
    private static final String KEY_TIMERLOG_TIMER_ID = "timer_id";


    private static final String KEY_STOPWATCH_ID = "stopwatch_id";
    private static final String KEY_STOPWATCH_LOG_ID = "stopwatchlog_id";
    private static final String KEY_STOPWATCH_NAME = "stopwatch_cname";
    private static final String KEY_STOPWATCH_LOG_STATUS = "stopwatchlog_status";
    /**
     * Like the timer timestamp, it is used in both stopwatch tables: UTC by default in
     * stopwatch_tb and local time by default in stopwatchlog_tb.
     */
    private static final String KEY_STOPWATCH_TIMESTAMP = "stopwatch_timestamp";
    private static final String KEY_STOPWATCH_DESC = "stopwatch_description";
    private static final String KEY_STOPWATCH_SHOW_NAME = "stopwatch_isshowname";
    private static final String KEY_STOPWATCH_SHOW_DESC = "stopwatch_isshowdesc";
    private static final String KEY_STOPWATCH_SIZE = "stopwatch_size";
    private static final String KEY_STOPWATCH_PADDING = "stopwatch_padding";
    private static final String KEY_STOPWATCH_RADIUS = "stopwatch_radius";
    private static final String KEY_STOPWATCH_SHOW_HR = "stopwatch_isshowhour";
    private static final String KEY_STOPWATCH_SHOW_MILLI = "stopwatch_isshowmillisec";
    private static final String KEY_STOPWATCH_BAT = "stopwatch_isshowbat";
    /**
     * In stopwatch_tb the plain colour columns carry the model's pause colours (bgPauseColor and
     * pauseTextColor), and the running_ columns carry the running colours.
     */
    private static final String KEY_STOPWATCH_BGCOLOR = "stopwatch_bgcolor";
    private static final String KEY_STOPWATCH_TXTCOLOR = "stopwatch_txtcolor";
    private static final String KEY_STOPWATCH_RUNNING_BGCOLOR = "stopwatch_running_bgcolor";
    private static final String KEY_STOPWATCH_RUNNING_TXTCOLOR = "stopwatch_running_txtcolor";
    private static final String KEY_STOPWATCH_FONTSTYLE = "stopwatch_fontstyle";
    private static final String KEY_STOPWATCH_FONTPOSITION = "stopwatch_fontposition";
    private static final String KEY_STOPWATCH_STATUS = "stopwatch_status";
    /**
     * Has the same column name as KEY_STOPWATCH_ID. In stopwatchlog_tb it ties a log row to its
     * stopwatch, and getStopwatchLogs filters on it.
     */
    private static final String KEY_STOPWATCHLOG_STOPWATCH_ID = "stopwatch_id";




    //% database tables queries

    //create database tables query
    private static final String CREATE_CLOCK_TABLE =
            "CREATE TABLE " + TABLE_CLOCK + "("
                    + KEY_CLOCK_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_CLOCK_STATUS + " INTEGER DEFAULT 0,"
                    + KEY_CLOCK_NAME + " TEXT,"
                    + KEY_CLOCK_BGCOLOR + " INTEGER,"
                    + KEY_TIMESTAMP + " DATETIME DEFAULT CURRENT_TIMESTAMP,"
                    + KEY_CLOCK_SIZE + " INTEGER,"
                    + KEY_CLOCK_PADDING + " INTEGER,"
                    + KEY_CLOCK_RADIUS + " INTEGER,"
                    + KEY_CLOCK_TYPE + " INTEGER DEFAULT 1,"
                    + KEY_CLOCK_SEC + " INTEGER DEFAULT 1,"
                    + KEY_CLOCK_DATE + " INTEGER DEFAULT 1,"
                    + KEY_CLOCK_BATTERY + " INTEGER DEFAULT 1,"
                    + KEY_CLOCK_TXTCOLOR + " INTEGER,"
                    + KEY_CLOCK_FONTSTYLE + " TEXT,"
                    + KEY_CLOCK_DESC + " TEXT,"
                    + KEY_CLOCK_FONTPOSITION + " INTEGER,"
                    + KEY_CLOCK_TIME + " TEXT,"
                    + KEY_CLOCK_TIME_POS + " INTEGER,"
                    + KEY_CLOCK_SHOW_NAME + " INTEGER DEFAULT 0,"
                    + KEY_CLOCK_SHOW_DESC + " INTEGER DEFAULT 0"+
                    ")";

    //create database tables query
    private static final String CREATE_CLOCK_LOG_TABLE =
            "CREATE TABLE " + TABLE_CLOCK_LOG + "("
                    + KEY_CLOCK_LOG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_CLOCKLOG_STATUS + " TEXT,"
                    + KEY_CLOCKLOG_CLOCK_ID + " INTEGER,"
                    + KEY_TIMESTAMP + " DATETIME DEFAULT (datetime('now','localtime')))"+
                    ";)";

    //create database tables query
    private static final String CREATE_TIMER_TABLE =
            "CREATE TABLE " + TABLE_TIMER + "("
                    + KEY_TIMER_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_TIMER_NAME + " TEXT,"
                    + KEY_TIMER_DESC + " TEXT,"
                    + KEY_TIMER_SHOW_NAME + " INTEGER DEFAULT 0,"
                    + KEY_TIMER_SHOW_DESC + " INTEGER DEFAULT 0,"
                    + KEY_TIMER_SIZE + " INTEGER,"
                    + KEY_TIMER_PADDING + " INTEGER,"
                    + KEY_TIMER_RADIUS+ " INTEGER,"
                    + KEY_TIMER_TIME+ " INTEGER,"
                    + KEY_TIMER_SHOW_HR + " INTEGER DEFAULT 1,"
                    + KEY_TIMER_SHOW_MILLI + " INTEGER DEFAULT 1,"
                    + KEY_TIMER_BAT + " INTEGER DEFAULT 1,"
                    + KEY_TIMER_BGCOLOR + " INTEGER,"
                    + KEY_TIMER_TXTCOLOR + " INTEGER,"
                    + KEY_TIMER_RUNNING_BGCOLOR + " INTEGER,"
                    + KEY_TIMER_RUNNING_TXTCOLOR + " INTEGER,"
                    + KEY_TIMER_FONTSTYLE + " TEXT,"
                    + KEY_TIMER_FONTPOSITION + " INTEGER,"
                    + KEY_TIMER_STATUS + " INTEGER DEFAULT 0,"
                    + KEY_TIMER_TIMESTAMP + " DATETIME DEFAULT CURRENT_TIMESTAMP"+
                    ")";

    //create database tables query
    private static final String CREATE_TIMER_LOG_TABLE =
            "CREATE TABLE " + TABLE_TIMER_LOG + "("
                    + KEY_TIMER_LOG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_TIMER_LOG_STATUS + " TEXT,"
                    + KEY_TIMERLOG_TIMER_ID + " INTEGER,"
                    + KEY_TIMER_TIMESTAMP + " DATETIME DEFAULT (datetime('now','localtime')))"+
                    ";)";

    //create database tables query
    private static final String CREATE_STOPWATCH_TABLE =
            "CREATE TABLE " + TABLE_STOPWATCH + "("
                    + KEY_STOPWATCH_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_STOPWATCH_NAME + " TEXT,"
                    + KEY_STOPWATCH_DESC + " TEXT,"
                    + KEY_STOPWATCH_SHOW_NAME + " INTEGER DEFAULT 0,"
                    + KEY_STOPWATCH_SHOW_DESC + " INTEGER DEFAULT 0,"
                    + KEY_STOPWATCH_SIZE + " INTEGER,"
                    + KEY_STOPWATCH_PADDING + " INTEGER,"
                    + KEY_STOPWATCH_RADIUS+ " INTEGER,"
                    + KEY_STOPWATCH_SHOW_HR + " INTEGER DEFAULT 1,"
                    + KEY_STOPWATCH_SHOW_MILLI + " INTEGER DEFAULT 1,"
                    + KEY_STOPWATCH_BAT + " INTEGER DEFAULT 1,"
                    + KEY_STOPWATCH_BGCOLOR + " INTEGER,"
                    + KEY_STOPWATCH_TXTCOLOR + " INTEGER,"
                    + KEY_STOPWATCH_RUNNING_BGCOLOR + " INTEGER,"
                    + KEY_STOPWATCH_RUNNING_TXTCOLOR + " INTEGER,"
                    + KEY_STOPWATCH_FONTSTYLE + " TEXT,"
                    + KEY_STOPWATCH_FONTPOSITION + " INTEGER,"
                    + KEY_STOPWATCH_STATUS + " INTEGER DEFAULT 0,"
                    + KEY_STOPWATCH_TIMESTAMP + " DATETIME DEFAULT CURRENT_TIMESTAMP"+
                    ")";

    //create database tables query
    private static final String CREATE_STOPWATCH_LOG_TABLE =
            "CREATE TABLE " + TABLE_STOPWATCH_LOG + "("
                    + KEY_STOPWATCH_LOG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + KEY_STOPWATCH_LOG_STATUS + " TEXT,"
                    + KEY_STOPWATCHLOG_STOPWATCH_ID + " INTEGER,"
                    + KEY_STOPWATCH_TIMESTAMP + " DATETIME DEFAULT (datetime('now','localtime')))"+
                    ";)";


    /**
     * SQLiteOpenHelper calls this only when the database has no schema yet, and it creates the six
     * tables empty. No table references another, so the order of the CREATE statements does not
     * matter.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //create required tables
        db.execSQL(CREATE_CLOCK_TABLE);
        db.execSQL(CREATE_CLOCK_LOG_TABLE);
        db.execSQL(CREATE_TIMER_TABLE);
        db.execSQL(CREATE_TIMER_LOG_TABLE);
        db.execSQL(CREATE_STOPWATCH_TABLE);
        db.execSQL(CREATE_STOPWATCH_LOG_TABLE);

    }

    /**
     * Runs when the stored version is below DATABASE_VERSION. The old and new version numbers (i,
     * i1) are ignored, so every upgrade drops all six tables and rebuilds them empty through
     * onCreate. IF EXISTS keeps a drop from failing when a table is absent.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CLOCK);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CLOCK_LOG);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TIMER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TIMER_LOG);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STOPWATCH);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STOPWATCH_LOG);

        //create new table
        onCreate(db);
    }



    //% database operations
//% clock database functions
    //insert clocklog function
    public long insertClockLog(String log_status, int clock_id) {
        // The helper hands back its open database, or reopens it if an earlier method closed it.
        SQLiteDatabase db = this.getWritableDatabase();

        // Only the status and the owning id are set. SQLite fills clocklog_id with the next
        // AUTOINCREMENT value and the timestamp with local time.
        ContentValues values = new ContentValues();
        values.put(KEY_CLOCKLOG_STATUS, log_status);
        // The id is stored as given, with no check against clock_tb; for example, clock_id 7 is
        // saved even if no clock has id 7. If the row cannot be written, db.insert returns -1
        // rather than throwing.
        values.put(KEY_CLOCKLOG_CLOCK_ID, clock_id);

        // insert row
        long id = db.insert(TABLE_CLOCK_LOG, null, values);

        // close db connection
        db.close();

        // return newly inserted row id
        return id;
    }
    //get the clock recordlogs of specified clock id
    public List<ClockLog> getClockLogs(int clock_id) {
        // Stays empty when the clock has no log rows.
        List<ClockLog> clocks = new ArrayList<ClockLog>();
        SQLiteDatabase db = this.getWritableDatabase();
        // clock_id is an int placed directly in the SQL text, so only digits and an optional sign
        // reach the query. ORDER BY clocklog_id DESC gives the newest rows first; for example, ids
        // 4, 9 and 12 come back as 12, 9, 4.
        String selectQuery = "SELECT  * FROM " + TABLE_CLOCK_LOG+ " WHERE "+KEY_CLOCKLOG_CLOCK_ID+" = "+clock_id+" ORDER BY "+KEY_CLOCK_LOG_ID+" DESC";

        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()&& c.getCount()>0) {
            // moveToFirst returns false on an empty cursor, so this body runs only when at least
            // one row matched. Each pass builds one ClockLog from the current row, and moveToNext
            // returns false after the last row.
            do {
                ClockLog cl = new ClockLog();
                c.getInt(c.getColumnIndex(KEY_CLOCK_LOG_ID));
                // Columns are looked up by name on every row, so these names must match the ones
                // in the CREATE statements; getColumnIndex returns -1 for a name that is not in
                // the result.
                cl.status = c.getString(c.getColumnIndex(KEY_CLOCKLOG_STATUS));
                int clid  = c.getInt(c.getColumnIndex(KEY_CLOCKLOG_CLOCK_ID));
                // The timestamp comes back as text in local time, as set by the clocklog_tb
                // default.
                cl.time = c.getString(c.getColumnIndex(KEY_TIMESTAMP));
                // adding to list
                clocks.add(cl);
            } while (c.moveToNext());
        }
        // The cursor is closed before the database, so no open cursor outlives its connection.
        c.close();
        db.close();
        // return clock list
        return clocks;
    }
    //update clock function
    public int updateClock(ClockRecord record){
        SQLiteDatabase db = this.getWritableDatabase();

        // Every listed column is written, so the record must carry all current values, including
        // status, and not only the changed ones.
        ContentValues values = new ContentValues();
        values.put(KEY_CLOCK_NAME, record.clockName);
        values.put(KEY_CLOCK_STATUS, record.status);
        values.put(KEY_CLOCK_BGCOLOR, record.backgroundColor);
        values.put(KEY_CLOCK_PADDING, record.padding);
        values.put(KEY_CLOCK_SIZE, record.textSize);
        values.put(KEY_CLOCK_RADIUS, record.radius);
        // The 0/1 flags are stored exactly as given. The column defaults of 1 apply only on insert
        // and have no effect on an update.
        values.put(KEY_CLOCK_TYPE, record.is12Hour);
        values.put(KEY_CLOCK_SEC, record.showSeconds);
        values.put(KEY_CLOCK_DATE, record.showDate);
        values.put(KEY_CLOCK_BATTERY, record.showBattery);
        values.put(KEY_CLOCK_TXTCOLOR, record.textColor);
        values.put(KEY_CLOCK_FONTSTYLE, record.fontPath);
        values.put(KEY_CLOCK_DESC, record.description);
        values.put(KEY_CLOCK_FONTPOSITION, record.fontPosition);
        values.put(KEY_CLOCK_TIME, record.timeZone);
        values.put(KEY_CLOCK_TIME_POS, record.timePosition);
        values.put(KEY_CLOCK_SHOW_NAME, record.showName);
        values.put(KEY_CLOCK_SHOW_DESC, record.showDescription);


        // This only changes an existing row. It returns the number of rows changed, which is 0
        // when no clock has record.clockId. Every column except the id and the timestamp is
        // overwritten, so the timestamp keeps the row's creation time.
        return db.update(TABLE_CLOCK, values, KEY_CLOCK_ID + " = ?",
                new String[]{String.valueOf(record.clockId)});
    }

    // get all the saved clocks
    public List<ClockRecord> getClocks() {
        List<ClockRecord> clocks = new ArrayList<ClockRecord>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Selects every clock, highest clock_id first. With no rows, the loop is skipped and the
        // list comes back empty.
        String selectQuery = "SELECT  * FROM " + TABLE_CLOCK+" ORDER BY "+KEY_CLOCK_ID+" DESC";
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()&& c.getCount()>0) {
            do {
                ClockRecord cl = new ClockRecord();
                // clockId is read back so the same record can later be passed to updateClock,
                // which finds the row by it.
                cl.clockId = c.getInt(c.getColumnIndex(KEY_CLOCK_ID));
                cl.clockName = c.getString(c.getColumnIndex(KEY_CLOCK_NAME));
                cl.status = c.getInt(c.getColumnIndex(KEY_CLOCK_STATUS));
                cl.backgroundColor = c.getInt(c.getColumnIndex(KEY_CLOCK_BGCOLOR));
                String timestamp = c.getString(c.getColumnIndex(KEY_TIMESTAMP));
                cl.padding = c.getInt(c.getColumnIndex(KEY_CLOCK_PADDING));
                cl.textSize = c.getInt(c.getColumnIndex(KEY_CLOCK_SIZE));
                cl.radius = c.getInt(c.getColumnIndex(KEY_CLOCK_RADIUS));
                // The flags come back as the stored integers. A row inserted without them holds
                // its column default: 1 for the 12-hour, seconds, date and battery flags, and 0
                // for the name and description flags.
                cl.is12Hour = c.getInt(c.getColumnIndex(KEY_CLOCK_TYPE));
                cl.showSeconds = c.getInt(c.getColumnIndex(KEY_CLOCK_SEC));
                cl.showDate = c.getInt(c.getColumnIndex(KEY_CLOCK_DATE));
                cl.showBattery = c.getInt(c.getColumnIndex(KEY_CLOCK_BATTERY));
                cl.textColor = c.getInt(c.getColumnIndex(KEY_CLOCK_TXTCOLOR));
                cl.fontPath = c.getString(c.getColumnIndex(KEY_CLOCK_FONTSTYLE));
                cl.description = c.getString(c.getColumnIndex(KEY_CLOCK_DESC));
                cl.fontPosition = c.getInt(c.getColumnIndex(KEY_CLOCK_FONTPOSITION));
                // clock_time is text, so it is read with getString into timeZone.
                cl.timeZone = c.getString(c.getColumnIndex(KEY_CLOCK_TIME));
                cl.timePosition = c.getInt(c.getColumnIndex(KEY_CLOCK_TIME_POS));
                cl.showName = c.getInt(c.getColumnIndex(KEY_CLOCK_SHOW_NAME));
                cl.showDescription = c.getInt(c.getColumnIndex(KEY_CLOCK_SHOW_DESC));
                // adding to list
                clocks.add(cl);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        // return clock list
        return clocks;
    }


//% timer database functions
    //insert timerlog function
    public long insertTimerLog(String timer_log, int timer_id) {
        // Follows the same pattern as insertClockLog: only the status text and the timer id are
        // set. SQLite fills timerlog_id and the local-time timer_timestamp, and -1 comes back if
        // the insert fails.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_TIMER_LOG_STATUS, timer_log);
        values.put(KEY_TIMERLOG_TIMER_ID, timer_id);

        // insert row
        long id = db.insert(TABLE_TIMER_LOG, null, values);

        // close db connection
        db.close();

        // return newly inserted row id
        return id;
    }
    //get the timerlog recordlogs of specified timer id
    public List<TimerLog> getTimerLogs(int timer_id) {
        // Stays empty when the timer has no log rows.
        List<TimerLog> timerlogs = new ArrayList<TimerLog>();
        SQLiteDatabase db = this.getWritableDatabase();
        // timer_id is joined into the SQL as an int. Rows come back newest first by timerlog_id.
        String selectQuery = "SELECT  * FROM " + TABLE_TIMER_LOG+ " WHERE "+KEY_TIMERLOG_TIMER_ID+" = "+timer_id+" ORDER BY "+KEY_TIMER_LOG_ID+" DESC";

        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()&& c.getCount()>0) {
            do {
                TimerLog tl = new TimerLog();
                c.getInt(c.getColumnIndex(KEY_TIMER_LOG_ID));
                tl.status = c.getString(c.getColumnIndex(KEY_TIMER_LOG_STATUS));
                int clid  = c.getInt(c.getColumnIndex(KEY_TIMERLOG_TIMER_ID));
                // In timerlog_tb the timer_timestamp column defaults to local time, so this is the
                // local time the log row was written.
                tl.time = c.getString(c.getColumnIndex(KEY_TIMER_TIMESTAMP));
                // adding to timerlog list
                timerlogs.add(tl);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        // return timerlog list
        return timerlogs;
    }
    //update timer function
    public int updateTimer(TimerRecord record){
        // Finds the row by record.id and returns the number of rows changed, which is 0 when no
        // timer has that id. timer_timestamp is not in the values, so it keeps the row's creation
        // time.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_TIMER_NAME, record.timerName);
        values.put(KEY_TIMER_DESC, record.timerDescription);
        values.put(KEY_TIMER_SHOW_NAME, record.isShowName);
        values.put(KEY_TIMER_SHOW_DESC, record.isShowDescription);
        values.put(KEY_TIMER_SIZE, record.textSize);
        values.put(KEY_TIMER_PADDING, record.timerPadding);
        values.put(KEY_TIMER_RADIUS, record.timerRadius);
        // timerTime goes into the INTEGER column timer_time; getTimers reads it back as a long.
        values.put(KEY_TIMER_TIME, record.timerTime);
        values.put(KEY_TIMER_SHOW_HR, record.isShowHour);
        values.put(KEY_TIMER_SHOW_MILLI, record.isShowMillis);
        values.put(KEY_TIMER_BAT, record.isShowBattery);
        values.put(KEY_TIMER_BGCOLOR, record.bgColor);
        values.put(KEY_TIMER_TXTCOLOR, record.txtColor);
        values.put(KEY_TIMER_RUNNING_BGCOLOR, record.runningBgColor);
        values.put(KEY_TIMER_RUNNING_TXTCOLOR, record.runningTxtColor);
        values.put(KEY_TIMER_FONTSTYLE, record.fontStyle);
        values.put(KEY_TIMER_FONTPOSITION, record.fontPosition);
        // Status is rewritten along with the display settings, so the record must hold the current
        // status even when only its looks changed.
        values.put(KEY_TIMER_STATUS, record.status);

        // updating row
        return db.update(TABLE_TIMER, values, KEY_TIMER_ID + " = ?",
                new String[]{String.valueOf(record.id)});

    }
    // get all the saved timers
    public List<TimerRecord> getTimers() {
        List<TimerRecord> timers = new ArrayList<TimerRecord>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Selects all timers, highest timer_id first; the list is empty when the table is.
        String selectQuery = "SELECT  * FROM " + TABLE_TIMER+" ORDER BY "+KEY_TIMER_ID+" DESC";
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()&& c.getCount()>0) {
            do {
                TimerRecord tl = new TimerRecord();
                // The id is kept so updateTimer can later match the row.
                tl.id = c.getInt(c.getColumnIndex(KEY_TIMER_ID));
                tl.timerName = c.getString(c.getColumnIndex(KEY_TIMER_NAME));
                tl.timerDescription = c.getString(c.getColumnIndex(KEY_TIMER_DESC));
                tl.isShowName = c.getInt(c.getColumnIndex(KEY_TIMER_SHOW_NAME));
                tl.isShowDescription = c.getInt(c.getColumnIndex(KEY_TIMER_SHOW_DESC));
                tl.textSize = c.getInt(c.getColumnIndex(KEY_TIMER_SIZE));
                tl.timerPadding = c.getInt(c.getColumnIndex(KEY_TIMER_PADDING));
                tl.timerRadius = c.getInt(c.getColumnIndex(KEY_TIMER_RADIUS));
                // getLong keeps all 64 bits of the stored duration, where getInt would cut off
                // larger values.
                tl.timerTime = c.getLong(c.getColumnIndex(KEY_TIMER_TIME));
                tl.isShowHour = c.getInt(c.getColumnIndex(KEY_TIMER_SHOW_HR));
                tl.isShowMillis = c.getInt(c.getColumnIndex(KEY_TIMER_SHOW_MILLI));
                tl.isShowBattery = c.getInt(c.getColumnIndex(KEY_TIMER_BAT));
                tl.bgColor = c.getInt(c.getColumnIndex(KEY_TIMER_BGCOLOR));
                tl.txtColor = c.getInt(c.getColumnIndex(KEY_TIMER_TXTCOLOR));
                // The running colour pair comes back separately from the plain bg and txt pair.
                tl.runningBgColor = c.getInt(c.getColumnIndex(KEY_TIMER_RUNNING_BGCOLOR));
                tl.runningTxtColor = c.getInt(c.getColumnIndex(KEY_TIMER_RUNNING_TXTCOLOR));
                tl.fontStyle = c.getString(c.getColumnIndex(KEY_TIMER_FONTSTYLE));
                tl.fontPosition = c.getInt(c.getColumnIndex(KEY_TIMER_FONTPOSITION));
                tl.status = c.getInt(c.getColumnIndex(KEY_TIMER_STATUS));
                String timestamp = c.getString(c.getColumnIndex(KEY_TIMER_TIMESTAMP));

                // adding to list
                timers.add(tl);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        // return timer list
        return timers;
    }
//% stopwatch database functions
    //insert stopwatchlog function
    public long insertStopwatchLog(String stow_log, int stow_id) {
        // Same pattern as the other log inserts: SQLite fills stopwatchlog_id and the local-time
        // stopwatch_timestamp, and -1 comes back on failure.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_STOPWATCH_LOG_STATUS, stow_log);
        values.put(KEY_STOPWATCHLOG_STOPWATCH_ID, stow_id);

        // insert row
        long id = db.insert(TABLE_STOPWATCH_LOG, null, values);

        // close db connection
        db.close();

        // return newly inserted row id
        return id;
    }
    //get the stopwatchlog recordlogs of specified stopwatch id
    public List<AlarmLogEntry> getStopwatchLogs(int stow_id) {
        // Stopwatch logs are returned as AlarmLogEntry objects, filled with the same status and
        // time fields as ClockLog and TimerLog.
        List<AlarmLogEntry> stows = new ArrayList<AlarmLogEntry>();
        SQLiteDatabase db = this.getWritableDatabase();
        // stow_id is joined into the SQL as an int. Rows for that stopwatch come back newest first
        // by stopwatchlog_id.
        String selectQuery = "SELECT  * FROM " + TABLE_STOPWATCH_LOG+ " WHERE "+KEY_STOPWATCHLOG_STOPWATCH_ID+" = "+stow_id+" ORDER BY "+KEY_STOPWATCH_LOG_ID+" DESC";

        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()&& c.getCount()>0) {
            do {
                AlarmLogEntry sl = new AlarmLogEntry();
                c.getInt(c.getColumnIndex(KEY_STOPWATCH_LOG_ID));
                sl.status = c.getString(c.getColumnIndex(KEY_STOPWATCH_LOG_STATUS));
                int clid  = c.getInt(c.getColumnIndex(KEY_STOPWATCHLOG_STOPWATCH_ID));
                // In stopwatchlog_tb the timestamp defaults to local time.
                sl.time = c.getString(c.getColumnIndex(KEY_STOPWATCH_TIMESTAMP));
                // adding to stopwatchlog list
                stows.add(sl);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        // return stopwatchlog list
        return stows;
    }
    // get all the saved stopwatches
    public List<StopwatchModel> getStopwatches() {
        List<StopwatchModel> stows = new ArrayList<StopwatchModel>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Selects all stopwatches, highest stopwatch_id first; the list is empty when the table
        // is.
        String selectQuery = "SELECT  * FROM " + TABLE_STOPWATCH+" ORDER BY "+KEY_STOPWATCH_ID+" DESC";
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()&& c.getCount()>0) {
            do {
                StopwatchModel sl = new StopwatchModel();
                // modelId is the key that updateStopwatch later uses to find this row.
                sl.modelId = c.getInt(c.getColumnIndex(KEY_STOPWATCH_ID));
                sl.name = c.getString(c.getColumnIndex(KEY_STOPWATCH_NAME));
                sl.description = c.getString(c.getColumnIndex(KEY_STOPWATCH_DESC));
                sl.nameShown = c.getInt(c.getColumnIndex(KEY_STOPWATCH_SHOW_NAME));
                sl.descriptionShown = c.getInt(c.getColumnIndex(KEY_STOPWATCH_SHOW_DESC));
                sl.textSize = c.getInt(c.getColumnIndex(KEY_STOPWATCH_SIZE));
                sl.padding = c.getInt(c.getColumnIndex(KEY_STOPWATCH_PADDING));
                sl.radius = c.getInt(c.getColumnIndex(KEY_STOPWATCH_RADIUS));
                sl.hoursShown = c.getInt(c.getColumnIndex(KEY_STOPWATCH_SHOW_HR));
                sl.millisecShown = c.getInt(c.getColumnIndex(KEY_STOPWATCH_SHOW_MILLI));
                sl.batteryShown = c.getInt(c.getColumnIndex(KEY_STOPWATCH_BAT));
                // The plain colour columns hold the pause colours, and the running_ columns read
                // just below hold the running colours.
                sl.bgPauseColor = c.getInt(c.getColumnIndex(KEY_STOPWATCH_BGCOLOR));
                sl.pauseTextColor = c.getInt(c.getColumnIndex(KEY_STOPWATCH_TXTCOLOR));
                sl.bgRunningColor = c.getInt(c.getColumnIndex(KEY_STOPWATCH_RUNNING_BGCOLOR));
                sl.runningTextColor = c.getInt(c.getColumnIndex(KEY_STOPWATCH_RUNNING_TXTCOLOR));
                sl.fontPath = c.getString(c.getColumnIndex(KEY_STOPWATCH_FONTSTYLE));
                sl.fontPosition = c.getInt(c.getColumnIndex(KEY_STOPWATCH_FONTPOSITION));
                sl.status = c.getInt(c.getColumnIndex(KEY_STOPWATCH_STATUS));
                String timestamp = c.getString(c.getColumnIndex(KEY_STOPWATCH_TIMESTAMP));

                // adding to list
                stows.add(sl);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        // return stopwatch list
        return stows;
    }
    //update stopwatch function
    public int updateStopwatch(StopwatchModel record){
        // Finds the row by record.modelId and returns the number of rows changed, which is 0 when
        // none matches. The timestamp is not written, so it keeps the row's creation time.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_STOPWATCH_NAME, record.name);
        values.put(KEY_STOPWATCH_DESC, record.description);
        values.put(KEY_STOPWATCH_SHOW_NAME, record.nameShown);
        values.put(KEY_STOPWATCH_SHOW_DESC, record.descriptionShown);
        values.put(KEY_STOPWATCH_SIZE, record.textSize);
        values.put(KEY_STOPWATCH_PADDING, record.padding);
        values.put(KEY_STOPWATCH_RADIUS, record.radius);
        values.put(KEY_STOPWATCH_SHOW_HR, record.hoursShown);
        values.put(KEY_STOPWATCH_SHOW_MILLI, record.millisecShown);
        values.put(KEY_STOPWATCH_BAT, record.batteryShown);
        // The pause colours go into the plain bg and txt columns, matching how getStopwatches
        // reads them back.
        values.put(KEY_STOPWATCH_BGCOLOR, record.bgPauseColor);
        values.put(KEY_STOPWATCH_TXTCOLOR, record.pauseTextColor);
        values.put(KEY_STOPWATCH_RUNNING_BGCOLOR, record.bgRunningColor);
        values.put(KEY_STOPWATCH_RUNNING_TXTCOLOR, record.runningTextColor);
        values.put(KEY_STOPWATCH_FONTSTYLE, record.fontPath);
        values.put(KEY_STOPWATCH_FONTPOSITION, record.fontPosition);
        // Status is written with every other field, so the model must carry the current status
        // even when only its looks changed.
        values.put(KEY_STOPWATCH_STATUS, record.status);

       // updating row
        return db.update(TABLE_STOPWATCH, values, KEY_STOPWATCH_ID + " = ?",
                new String[]{String.valueOf(record.modelId)});

    }


}
