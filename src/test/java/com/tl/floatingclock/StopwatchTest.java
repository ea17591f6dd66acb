/*
 * Tests the stopwatch features through real activities, the list fragment, the floating service
 * and the database helper. The main looper is driven by the static helpers imported from
 * TimerTest. Before each test, the editor's static flags, the AppUtils switches and the service's
 * static instance are reset, and the clock moves 1 s so the screens' click guard accepts the first
 * click. Rows are seeded with ContentValues or saved through the editor, then read back with
 * SmartFloatingDbHelper, so each test checks the UI, the started intents and the stored columns
 * together.
 */
package com.tl.floatingclock;

import static com.tl.floatingclock.TimerTest.bg;
import static com.tl.floatingclock.TimerTest.clickPreview;
import static com.tl.floatingclock.TimerTest.clock;
import static com.tl.floatingclock.TimerTest.doubleTap;
import static com.tl.floatingclock.TimerTest.idle;
import static com.tl.floatingclock.TimerTest.longPress;
import static com.tl.floatingclock.TimerTest.menu;
import static com.tl.floatingclock.TimerTest.preview;
import static com.tl.floatingclock.TimerTest.rename;
import static com.tl.floatingclock.TimerTest.row;
import static com.tl.floatingclock.TimerTest.tap;
import static com.tl.floatingclock.TimerTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tl.floatingclock.Activity.LogClockActivity;
import com.tl.floatingclock.Activity.MainActivity;
import com.tl.floatingclock.Activity.StopwatchEditingActivity;
import com.tl.floatingclock.Services.TempFloatingStopwatchService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import app.adapter.AlarmLogAdapter;
import app.db.SmartFloatingDbHelper;
import app.db.model.AlarmLogEntry;
import app.db.model.StopwatchModel;
import app.floating.stopwatch.FloatingStopwatchListener;
import app.floating.stopwatch.StartPauseTask;
import app.stopwatch.list.StopwatchListFragment;
import app.util.AppUtils;

/** Stopwatch editor, stopwatch list, floating stopwatch, stopwatch log, and the stopwatch rules. */
@RunWith(RobolectricTestRunner.class)
public class StopwatchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One helper per test, used both to seed rows and to read back what screens and the service
     * wrote.
     */
    private final SmartFloatingDbHelper db = new SmartFloatingDbHelper(app);

    @Before
    public void resetStatics() {
        // Static fields outlive an activity and a test, so a flag left set by one test would
        // change how back and save behave in the next.
        StopwatchEditingActivity.hasChanges = false;
        StopwatchEditingActivity.isRunning = false;
        AppUtils.stopwatchEnabled = true;
        AppUtils.floatingEnabled = true;
        // Clearing the static instance keeps a new service from seeing windows left by an earlier
        // test.
        TempFloatingStopwatchService.instance = null;
        idle(1000); // the device has been up longer than the screens' 1 s click guard
    }

    @Test
    public void editorCreatesAndUpdatesStopwatch() throws Exception {
        // fabThree opens the stopwatch editor; building it from that started intent runs it in
        // create mode.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fabThree).performClick();
        StopwatchEditingActivity ed = Robolectric.buildActivity(StopwatchEditingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        // An empty name is refused with a toast and the name dialog stays open, so it is dismissed
        // before the next rename.
        rename(ed, "");
        assertEquals("Stopwatch name can not be empty!", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        rename(ed, "Run");
        assertEquals("Run", text(ed, R.id.clock_name));

        View card = ed.findViewById(R.id.ll_rootclockview);
        // Two clicks count as a double tap, which on a stopwatch that has not started only gives a
        // toast.
        clickPreview(card, 2);
        assertEquals("Please start stopwatch to reset!", ShadowToast.getTextOfLatestToast());
        // One click starts the preview and its inner view takes the running background colour.
        clickPreview(card, 1);
        assertEquals(app.getColor(R.color.bgcolourrunning), bg(ed.findViewById(R.id.ll_sub_rootclockview)));
        idle(2000);
        // Only the first eight characters (hours, minutes, seconds) are compared, because the
        // hundredths depend on where the ticks fell.
        assertEquals("00:00:02", preview(ed).substring(0, 8));
        clickPreview(card, 1);
        assertEquals(app.getColor(R.color.bgcolourpause), bg(ed.findViewById(R.id.ll_sub_rootclockview)));
        String paused = preview(ed);
        idle(2000);
        // While paused, 2 s of clock time leaves the text unchanged.
        assertEquals(paused, preview(ed));
        clickPreview(card, 2);
        // A double tap on the paused stopwatch resets all four fields to zero.
        assertEquals("00:00:00:00", preview(ed));

        // Waits past the 1 s click guard so the save click is not dropped.
        idle(1000);
        ed.findViewById(R.id.savebtn).performClick();
        Intent home = shadowOf(ed).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // changefrag 2 tells the main screen to open on the stopwatch page.
        assertEquals(2, home.getIntExtra("changefrag", 0));
        assertEquals("Run", db.getStopwatches().get(0).name);

        // The same position and update extras that the list's Edit option sends, as the list test
        // checks.
        Intent edit = new Intent(app, StopwatchEditingActivity.class).putExtra("stopwatch_position", 0).putExtra("stopwatch_isUpdate", true);
        ed = Robolectric.buildActivity(StopwatchEditingActivity.class, edit).setup().get();
        assertEquals("Run", text(ed, R.id.clock_name));
        rename(ed, "Walk");
        idle(1000);
        ed.findViewById(R.id.savebtn).performClick();
        // Still one row after saving, so the edit updated the existing row rather than inserting a
        // new one.
        assertEquals(1, db.getStopwatches().size());
        assertEquals("Walk", db.getStopwatches().get(0).name);

        // Back with unsaved changes asks first and stays until the discard is confirmed.
        ed = Robolectric.buildActivity(StopwatchEditingActivity.class, edit).setup().get();
        rename(ed, "Swim");
        ed.findViewById(R.id.backbtn).performClick();
        Dialog discard = ShadowDialog.getLatestDialog();
        assertTrue(discard.isShowing());
        // While the discard dialog shows, the editor stays alive; only dialog_ok finishes it, and
        // the stored name remains the last saved one.
        assertFalse(ed.isFinishing());
        discard.findViewById(R.id.dialog_ok).performClick();
        assertTrue(ed.isFinishing());
        assertEquals("Walk", db.getStopwatches().get(0).name);
    }

    @Test
    public void discardCancelKeepsEditingAndSaveLeavesNoUnsavedChanges() {
        StopwatchEditingActivity ed = Robolectric.buildActivity(StopwatchEditingActivity.class).setup().get();
        rename(ed, "Run");
        ed.findViewById(R.id.backbtn).performClick();
        // Cancel on the discard dialog closes it and leaves the editor open with its edits.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        assertFalse(ed.isFinishing());
        idle(1000);
        ed.findViewById(R.id.savebtn).performClick();
        // A new editor after a save must start with hasChanges cleared, so back finishes at once
        // without the dialog.
        ed = Robolectric.buildActivity(StopwatchEditingActivity.class).setup().get();
        ed.findViewById(R.id.backbtn).performClick();
        assertTrue(ed.isFinishing());
    }

    @Test
    public void stopwatchListShowsRowsAndDrivesTheService() {
        // The returned row id is later matched against the ids sent to the log screen and the
        // service.
        int id = insertStopwatch("Run");
        // idle(100) lets the stopwatch page attach and bind its rows before the list is read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("changefrag", 2)).setup().get();
        idle(100);
        StopwatchListFragment page = null;
        // The last StopwatchListFragment found is kept; if none is attached, page stays null and
        // the next line throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof StopwatchListFragment) page = (StopwatchListFragment) f;
        }
        RecyclerView rv = page.getView().findViewById(R.id.rv_clock);
        assertEquals("Run", text(row(rv, 0), R.id.clock_name));

        // The menu helper opens a row's option popup and clicks one entry: ll2 opens the editor in
        // update mode and ll6 opens the log screen with the row id.
        Intent next = menu(rv, 0, R.id.ll2, main);
        assertEquals(StopwatchEditingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("stopwatch_position", -1));
        assertTrue(next.getBooleanExtra("stopwatch_isUpdate", false));
        next = menu(rv, 0, R.id.ll6, main);
        assertEquals(LogClockActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getIntExtra("stopwatchtb_stopwatchid", -1));

        // Without overlay permission, a row click gives a toast and opens the system
        // overlay-permission screen instead of the service.
        row(rv, 0).performClick();
        assertEquals("Please grant permission to display floating window", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).getNextStartedActivity().getAction());

        // The second row click comes 1 s later so the click guard lets it through.
        idle(1000);
        ShadowSettings.setCanDrawOverlays(true);
        // With permission, the click starts the service with action show, the position and the
        // serialized model, and stores status 1 for the row.
        row(rv, 0).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(TempFloatingStopwatchService.class.getName(), service.getComponent().getClassName());
        assertEquals("show", service.getStringExtra("stopwatch_action"));
        assertEquals(0, service.getIntExtra("stopwatch_pos", -1));
        assertEquals(id, ((StopwatchModel) service.getSerializableExtra("stopwatch_model")).modelId);
        assertEquals(1, db.getStopwatches().get(0).status);

        // The new row reaches the list only after the service's local broadcast makes the page
        // reload.
        insertStopwatch("Walk");
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("intentKey_stopwatch").putExtra("key_stopwatch", "fromstopwatchservice"));
        idle(100);
        assertEquals(2, rv.getAdapter().getItemCount());
        // The row inserted later is listed first.
        assertEquals("Walk", text(row(rv, 0), R.id.clock_name));

        // Deleting the shown Run at position 1 sends hide with the delete flag 1 and leaves only
        // Walk in the table.
        menu(rv, 1, R.id.ll3, main);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        service = shadowOf(app).getNextStartedService();
        assertEquals("hide", service.getStringExtra("stopwatch_action"));
        assertEquals(1, service.getIntExtra("stopwatch_isfromdelete", 0));
        assertEquals(1, db.getStopwatches().size());
        assertEquals("Walk", db.getStopwatches().get(0).name);
    }

    @Test
    public void floatingStopwatchAnswersTapsAndLongPress() {
        ShadowSettings.setCanDrawOverlays(true);
        insertStopwatch("Run");
        StopwatchModel stopwatch = db.getStopwatches().get(0);
        // Built and started with the show intent, so floatingWindows holds the window for position
        // 0.
        TempFloatingStopwatchService service = Robolectric.buildService(TempFloatingStopwatchService.class, showIntent(stopwatch)).create().startCommand(0, 1).get();
        ShadowWindowManagerImpl wm = Shadow.extract(service.windowManager);
        View window = service.floatingWindows.get(0).view;
        assertEquals(2, wm.getViews().size()); // the stopwatch and the first-time how-to overlay
        View howTo = wm.getViews().get(1);
        // Ticking do-not-show before OK stores 1 under stopwatchkey, and the how-to overlay is
        // removed.
        howTo.findViewById(R.id.switch_donotshow).performClick();
        howTo.findViewById(R.id.dialog_ok).performClick();
        assertEquals(1, app.getSharedPreferences("howtousestopwatch", Context.MODE_PRIVATE).getInt("stopwatchkey", 0));
        assertEquals(1, wm.getViews().size());

        // A tap starts the stopwatch with the model's running background; the helper's 400 ms
        // settle lets the single tap be acted on.
        tap(window);
        assertEquals(stopwatch.bgRunningColor, bg(window.findViewById(R.id.ll_sub_rootview)));
        idle(1000);
        assertNotEquals("00:00:00:00", clock(window));
        tap(window);
        assertEquals(stopwatch.bgPauseColor, bg(window.findViewById(R.id.ll_sub_rootview)));
        String paused = clock(window);
        idle(1000);
        assertEquals(paused, clock(window));
        // A double tap on the paused stopwatch resets it to zero.
        doubleTap(window);
        assertEquals("00:00:00:00", clock(window));

        // A 700 ms hold adds the close confirmation as a second overlay; OK removes all overlays
        // and stores status 0.
        longPress(window);
        assertEquals(2, wm.getViews().size());
        wm.getViews().get(1).findViewById(R.id.dialog_ok).performClick();
        assertTrue(wm.getViews().isEmpty());
        assertEquals(0, db.getStopwatches().get(0).status);
        // Logs come newest first: Start from the first tap, Pause from the second, Reset from the
        // double tap.
        assertEquals(List.of("Reset", "Pause", "Start"), statuses(db.getStopwatchLogs(stopwatch.modelId)));

        // A second show adds only the stopwatch view, because the how-to flag is now stored.
        service.onStartCommand(showIntent(stopwatch), 0, 2);
        assertEquals(1, wm.getViews().size());
        // ACTION_CANCEL_ALL removes every window and empties the service's window list.
        service.onStartCommand(new Intent(app, TempFloatingStopwatchService.class).setAction("ACTION_CANCEL_ALL"), 0, 3);
        assertTrue(wm.getViews().isEmpty());
        assertTrue(service.floatingWindows.isEmpty());
        service.onStartCommand(null, Service.START_FLAG_RETRY, 4); // a sticky restart shows nothing
        assertTrue(wm.getViews().isEmpty());
    }

    @Test
    public void stopwatchLogListsTheStopwatchsEntries() {
        int id = insertStopwatch("Run");
        db.insertStopwatchLog("Start", id);
        db.insertStopwatchLog("Pause", id);
        // The Walk entry checks that the log screen lists only the requested stopwatch's rows.
        db.insertStopwatchLog("Start", insertStopwatch("Walk"));
        // The stopwatch id extra makes the log screen use AlarmLogAdapter; the timer tests pass
        // the timer extra and get TimerLogAdapter.
        LogClockActivity log = Robolectric.buildActivity(LogClockActivity.class, new Intent().putExtra("stopwatchtb_stopwatchid", id)).setup().get();
        RecyclerView rv = log.findViewById(R.id.rv_log);
        assertTrue(rv.getAdapter() instanceof AlarmLogAdapter);
        assertEquals(2, rv.getAdapter().getItemCount());
        // Newest first: Pause, then Start.
        assertEquals("Pause", text(row(rv, 0), R.id.textview_status));
        assertEquals("Start", text(row(rv, 1), R.id.textview_status));
        assertEquals(View.GONE, log.findViewById(R.id.empty_log_view).getVisibility());
    }

    /** Rule: a log time stored in 24-hour form at noon shows as PM. */
    @Test
    public void stopwatchLogShowsANoonEntryAsPm() {
        int id = insertStopwatch("Run");
        db.insertStopwatchLog("Start", id);
        // Overwrites the stored time with a 24-hour value whose hour is 12, so the display has to
        // show it as 12 PM.
        db.getWritableDatabase().execSQL("UPDATE stopwatchlog_tb SET stopwatch_timestamp = '2024-01-31 12:05:09'");
        LogClockActivity log = Robolectric.buildActivity(LogClockActivity.class, new Intent().putExtra("stopwatchtb_stopwatchid", id)).setup().get();
        assertEquals("12:05:09 PM", text(row(log.findViewById(R.id.rv_log), 0), R.id.textview_time));
    }

    /** Rule: elapsed time counts only the running spans, and a reset starts again from zero. */
    @Test
    public void elapsedTimeSkipsThePausedSpan() {
        ShadowSettings.setCanDrawOverlays(true);
        insertStopwatch("Run");
        TempFloatingStopwatchService service = Robolectric.buildService(TempFloatingStopwatchService.class, showIntent(db.getStopwatches().get(0))).create().startCommand(0, 1).get();
        // The listener is driven directly through StartPauseTask, which avoids touch timing; each
        // run toggles between running and paused.
        FloatingStopwatchListener stopwatch = service.floatingWindows.get(0).touchListener;
        View window = service.floatingWindows.get(0).view;

        new StartPauseTask(stopwatch).run();
        idle(1000);
        new StartPauseTask(stopwatch).run();
        // Running for 1 s gives about 1000 ms; the 20 ms margin allows for the 10 ms idle steps.
        assertEquals(1000, stopwatch.totalMillis, 20);
        // Five paused seconds add nothing, and 500 ms more of running brings the total to about
        // 1500 ms.
        idle(5000);
        new StartPauseTask(stopwatch).run();
        idle(500);
        new StartPauseTask(stopwatch).run();
        assertEquals(1500, stopwatch.totalMillis, 30);
        // 1500 ms shows as 00:00:01 in the hours, minutes and seconds fields.
        assertEquals("00:00:01", clock(window).substring(0, 8));

        doubleTap(window);
        // The reset sets totalMillis to exactly 0, and the next 300 ms of running counts from
        // there.
        assertEquals(0, stopwatch.totalMillis);
        new StartPauseTask(stopwatch).run();
        idle(300);
        assertEquals(300, stopwatch.totalMillis, 20);
    }

    /** Rule: every stopwatch column survives the editor's insert, the edit screen's load and its update. */
    @Test
    public void stopwatchColumnsRoundTripThroughTheDatabase() {
        StopwatchEditingActivity ed = Robolectric.buildActivity(StopwatchEditingActivity.class).setup().get();
        // setFields writes straight into the editor's fields, so the save stores these values
        // without going through the dialogs.
        setFields(ed, 2);
        ed.findViewById(R.id.savebtn).performClick();
        StopwatchModel row = db.getStopwatches().get(0);
        assertColumns(row, 2);
        // The editor's insert stores status 0; status is set to 1 by hand so the later editor save
        // can be checked for leaving it alone.
        assertEquals(0, row.status);
        row.status = 1;
        db.updateStopwatch(row);

        Intent edit = new Intent(app, StopwatchEditingActivity.class).putExtra("stopwatch_position", 0).putExtra("stopwatch_isUpdate", true);
        ed = Robolectric.buildActivity(StopwatchEditingActivity.class, edit).setup().get();
        // The edit screen's loaded fields are copied into a new model so that assertColumns can
        // check what the screen read back.
        StopwatchModel loaded = new StopwatchModel();
        loaded.name = ed.clockName; loaded.description = ed.description; loaded.nameShown = ed.nameShown;
        loaded.descriptionShown = ed.descriptionShown; loaded.textSize = ed.size; loaded.padding = ed.padding;
        loaded.radius = ed.radius; loaded.hoursShown = ed.hoursShown; loaded.millisecShown = ed.millisecShown;
        loaded.batteryShown = ed.batteryShown; loaded.bgPauseColor = ed.bgPauseColor; loaded.pauseTextColor = ed.pauseTextColor;
        loaded.bgRunningColor = ed.bgRunningColor; loaded.runningTextColor = ed.runningTextColor;
        loaded.fontPath = ed.fontPath; loaded.fontPosition = ed.fontPosition;
        assertColumns(loaded, 2);

        setFields(ed, 3);
        idle(1000);
        // The save rewrites the same single row with the k = 3 values and keeps status 1.
        ed.findViewById(R.id.savebtn).performClick();
        assertEquals(1, db.getStopwatches().size());
        assertColumns(db.getStopwatches().get(0), 3);
        assertEquals(1, db.getStopwatches().get(0).status);
    }

    // ---- helpers ----

    private int insertStopwatch(String name) {
        // Seeds a row directly in stopwatch_tb with fixed sizes, colours and font position 0,
        // leaving the editor out of the setup.
        ContentValues v = new ContentValues();
        v.put("stopwatch_cname", name);
        v.put("stopwatch_description", "Add a description");
        v.put("stopwatch_size", 10);
        v.put("stopwatch_padding", 20);
        v.put("stopwatch_radius", 10);
        v.put("stopwatch_bgcolor", 0xFF111111);
        v.put("stopwatch_txtcolor", 0xFF222222);
        v.put("stopwatch_running_bgcolor", 0xFF333333);
        v.put("stopwatch_running_txtcolor", 0xFF444444);
        v.put("stopwatch_fontstyle", "fonts/font1.ttf");
        v.put("stopwatch_fontposition", 0);
        // insert returns the new row id as a long; it is cast to int to match the int extras
        // compared later.
        return (int) db.getWritableDatabase().insert("stopwatch_tb", null, v);
    }

    /**
     * Position 0 matches the first row, which is the only row in the tests that use this helper.
     */
    private Intent showIntent(StopwatchModel stopwatch) {
        return new Intent(app, TempFloatingStopwatchService.class).putExtra("stopwatch_model", stopwatch)
                .putExtra("stopwatch_action", "show").putExtra("stopwatch_pos", 0);
    }

    /** Distinct values per column (k = 2 or 3 names an existing font asset). */
    private static void setFields(StopwatchEditingActivity e, int k) {
        // Each field gets a different offset from k, so any column mixed up with another fails
        // assertColumns: for k = 2, size is 5, padding 6 and radius 7.
        e.clockName = "name" + k; e.description = "desc" + k; e.nameShown = k + 1; e.descriptionShown = k + 2;
        e.size = k + 3; e.padding = k + 4; e.radius = k + 5; e.hoursShown = k + 7; e.millisecShown = k + 8;
        e.batteryShown = k + 9; e.bgPauseColor = k + 10; e.pauseTextColor = k + 11; e.bgRunningColor = k + 12;
        e.runningTextColor = k + 13; e.fontPath = "fonts/font" + k + ".ttf"; e.fontPosition = k + 14;
    }

    /**
     * Checks every column against the offsets setFields used for the same k.
     */
    private static void assertColumns(StopwatchModel r, int k) {
        assertEquals("name" + k, r.name);
        assertEquals("desc" + k, r.description);
        assertEquals(k + 1, r.nameShown);
        assertEquals(k + 2, r.descriptionShown);
        assertEquals(k + 3, r.textSize);
        assertEquals(k + 4, r.padding);
        assertEquals(k + 5, r.radius);
        assertEquals(k + 7, r.hoursShown);
        assertEquals(k + 8, r.millisecShown);
        assertEquals(k + 9, r.batteryShown);
        assertEquals(k + 10, r.bgPauseColor);
        assertEquals(k + 11, r.pauseTextColor);
        assertEquals(k + 12, r.bgRunningColor);
        assertEquals(k + 13, r.runningTextColor);
        assertEquals("fonts/font" + k + ".ttf", r.fontPath);
        assertEquals(k + 14, r.fontPosition);
    }

    /**
     * Keeps only the status texts, in the order the helper returned the logs.
     */
    private static List<String> statuses(List<AlarmLogEntry> logs) {
        List<String> out = new ArrayList<>();
        for (AlarmLogEntry l : logs) out.add(l.status);
        return out;
    }
}
