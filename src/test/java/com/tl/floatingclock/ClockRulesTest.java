/*
 * Checks the storage and input rules the clock screens depend on, using Robolectric with the real
 * database helper and activities. Clock rows are written with raw ContentValues and read back
 * through getClocks and updateClock. The three log tables are filled through their insert methods
 * and read per item. The list's tap debounce is timed on the paused main looper, and the editor's
 * zone dialog is driven through its search field. The helpers app, row, storeClock and the rest
 * come from ClockTest, so both classes share one way of idling and of writing clock rows.
 */
package com.tl.floatingclock;

import static com.tl.floatingclock.ClockTest.app;
import static com.tl.floatingclock.ClockTest.clockList;
import static com.tl.floatingclock.ClockTest.idle;
import static com.tl.floatingclock.ClockTest.row;
import static com.tl.floatingclock.ClockTest.storeClock;
import static com.tl.floatingclock.ClockTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.tl.floatingclock.Activity.ClockEditingActivity;
import com.tl.floatingclock.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import app.adapter.TimezoneAdapter;
import app.clock.list.ClockListFragment;
import app.db.SmartFloatingDbHelper;
import app.db.model.AlarmLogEntry;
import app.db.model.ClockLog;
import app.db.model.ClockRecord;
import app.db.model.TimerLog;

/** The rules jobs 8-12 rest on: clock_tb and log-table round trips, the row-tap debounce, the time-zone search. */
@RunWith(RobolectricTestRunner.class)
public class ClockRulesTest {

    /**
     * The fourteen integer columns of clock_tb, in the same order as the fields the fields helper
     * prints after the four text columns, so value 101 + i lands at a known place in the expected
     * string.
     */
    private static final String[] INT_COLUMNS = {"clock_status", "clock_bgcolor", "clock_padding", "clock_size",
            "clock_radius", "clock_is12hour", "clock_isshowsec", "clock_isshowdate", "clock_isshowbat", "clock_txtcolor",
            "clock_fontposition", "clock_timeposition", "clock_isshowname", "clock_isshowdesc"};

    @Test
    public void everyClockColumnRoundTripsThroughInsertReadAndUpdate() {
        // Each integer column gets its own value, 101 for clock_status up to 114 for
        // clock_isshowdesc, so a column read into the wrong ClockRecord field shows up as a
        // swapped number.
        ContentValues values = new ContentValues();
        for (int i = 0; i < INT_COLUMNS.length; i++) {
            values.put(INT_COLUMNS[i], 101 + i);
        }
        values.put("clock_cname", "name");
        values.put("clock_description", "desc");
        values.put("clock_fontstyle", "fonts/font3.ttf");
        values.put("clock_time", "Asia/Tokyo");
        SmartFloatingDbHelper db = new SmartFloatingDbHelper(app());
        SQLiteDatabase sql = db.getWritableDatabase();
        // Two identical rows are inserted so the expected list also checks the read order:
        // getClocks returns the later insert first.
        int first = (int) sql.insert("clock_tb", null, values);
        int second = (int) sql.insert("clock_tb", null, values);
        sql.close();
        String stored = "|name|desc|fonts/font3.ttf|Asia/Tokyo|101|102|103|104|105|106|107|108|109|110|111|112|113|114";
        assertEquals(Arrays.asList(second + stored, first + stored), fields(db.getClocks()));

        // Given the newest-first order asserted above, index 1 is the first-inserted row; every
        // field gets a new value in the 2xx range so each one must be written by updateClock.
        ClockRecord c = db.getClocks().get(1);
        c.clockName = "new name";
        c.description = "new desc";
        c.fontPath = "fonts/font1.ttf";
        c.timeZone = "Europe/Paris";
        c.status = 201;
        c.backgroundColor = 202;
        c.padding = 203;
        c.textSize = 204;
        c.radius = 205;
        c.is12Hour = 206;
        c.showSeconds = 207;
        c.showDate = 208;
        c.showBattery = 209;
        c.textColor = 210;
        c.fontPosition = 211;
        c.timePosition = 212;
        c.showName = 213;
        c.showDescription = 214;
        // updateClock returns the count of rows changed; 1, with the other identical row left as
        // it was below, shows it matched on the id alone.
        assertEquals(1, db.updateClock(c));
        assertEquals(Arrays.asList(second + stored,
                first + "|new name|new desc|fonts/font1.ttf|Europe/Paris|201|202|203|204|205|206|207|208|209|210|211|212|213|214"),
                fields(db.getClocks()));
    }

    @Test
    public void logInsertsReadBackPerItemNewestFirstWithTheirTime() {
        SmartFloatingDbHelper db = new SmartFloatingDbHelper(app());
        // Each status is logged for item 1 and, interleaved, for item 2 in all three tables, so
        // the reads below must filter by item and not just take the latest rows.
        for (String status : new String[]{"Start", "Pause", "Stop"}) {
            db.insertClockLog(status, 1);
            db.insertClockLog("other", 2);
            db.insertTimerLog(status, 1);
            db.insertTimerLog("other", 2);
            db.insertStopwatchLog(status, 1);
            db.insertStopwatchLog("other", 2);
        }
        List<String> clock = new ArrayList<>();
        for (ClockLog log : db.getClockLogs(1)) {
            clock.add(log.status);
            // Stored times are local wall-clock text in yyyy-MM-dd HH:mm:ss form; the failure
            // message is the time itself.
            assertTrue(log.time, log.time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        }
        List<String> timer = new ArrayList<>();
        for (TimerLog log : db.getTimerLogs(1)) {
            timer.add(log.status);
            assertTrue(log.time, log.time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        }
        List<String> stopwatch = new ArrayList<>();
        for (AlarmLogEntry log : db.getStopwatchLogs(1)) {
            stopwatch.add(log.status);
            assertTrue(log.time, log.time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        }
        // Inserted as Start, Pause, Stop, so newest first reads Stop, Pause, Start.
        List<String> newestFirst = Arrays.asList("Stop", "Pause", "Start");
        assertEquals(newestFirst, clock);
        assertEquals(newestFirst, timer);
        assertEquals(newestFirst, stopwatch);
        // An item with no log rows yields an empty list rather than null.
        assertTrue(db.getClockLogs(3).isEmpty());
    }

    @Test
    public void rowTapsWithinOneSecondOfTheLastOneAreDropped() {
        // Overlay permission is granted so a tap reaches the service start instead of the
        // permission settings screen.
        ShadowSettings.setCanDrawOverlays(true);
        storeClock(app(), "Desk", "d", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ClockListFragment list = clockList(main);
        // Moves the clock a second on so the first tap falls outside any earlier debounce window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View first = row(list.clockRecycler, 0);
        // The debounce window is measured from this instant.
        long tapped = SystemClock.elapsedRealtime();
        first.performClick();
        assertEquals("show", shadowOf(main).getNextStartedService().getStringExtra("action"));
        idle(); // the row's change animation moves the clock on
        // idle() above may have moved the clock, so the wait is computed back from the tap time:
        // it ends at tapped + 999 ms, the last instant still inside the window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(tapped + 999 - SystemClock.elapsedRealtime()));
        row(list.clockRecycler, 0).performClick();
        // The dropped tap starts no service.
        assertNull(shadowOf(main).getNextStartedService());
        // One more millisecond reaches tapped + 1000 ms, which is accepted; since the first tap
        // showed the clock, this one hides it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        row(list.clockRecycler, 0).performClick();
        assertEquals("hide", shadowOf(main).getNextStartedService().getStringExtra("action"));
    }

    @Test
    public void timeZoneSearchKeepsZonesContainingTheTextIgnoringCase() {
        // Position -1 with clock_isUpdate false opens the editor on a new clock.
        ClockEditingActivity editor = Robolectric.buildActivity(ClockEditingActivity.class,
                new Intent(app(), ClockEditingActivity.class).putExtra("clock_position", -1).putExtra("clock_isUpdate", false)).setup().get();
        tap(editor.findViewById(R.id.ll_selecttimepick));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText search = dialog.findViewById(R.id.edit_search);
        TimezoneAdapter zones = (TimezoneAdapter) ((RecyclerView) dialog.findViewById(R.id.recyclerView_timezonepicker)).getAdapter();
        // With an empty search the adapter lists every zone id the JVM knows.
        assertEquals(TimeZone.getAvailableIDs().length, zones.getItemCount());

        // Matching ignores case: upper-case KOLKATA finds only Asia/Kolkata.
        search.setText("KOLKATA");
        assertEquals(Collections.singletonList("Asia/Kolkata"), zones.timezones);
        // The slash is part of the text, so only ids holding America/ remain.
        search.setText("america/");
        assertTrue(zones.timezones.contains("America/New_York"));
        for (String zone : zones.timezones) {
            assertTrue(zone, zone.contains("America/"));
        }
        search.setText("zzzz");
        assertEquals(0, zones.getItemCount());
        // Clearing the search brings back the full list.
        search.setText("");
        assertEquals(TimeZone.getAvailableIDs().length, zones.getItemCount());
    }

    /**
     * Flattens each clock to id|name|description|font|zone followed by the fourteen integer
     * fields, so a whole table compares as one list of strings.
     */
    private static List<String> fields(List<ClockRecord> clocks) {
        List<String> rows = new ArrayList<>();
        for (ClockRecord c : clocks) {
            rows.add(c.clockId + "|" + c.clockName + "|" + c.description + "|" + c.fontPath + "|" + c.timeZone
                    + "|" + c.status + "|" + c.backgroundColor + "|" + c.padding + "|" + c.textSize + "|" + c.radius
                    + "|" + c.is12Hour + "|" + c.showSeconds + "|" + c.showDate + "|" + c.showBattery + "|" + c.textColor
                    + "|" + c.fontPosition + "|" + c.timePosition + "|" + c.showName + "|" + c.showDescription);
        }
        return rows;
    }
}
