/*
 * Tests the timer features the same way, and also holds the static UI and looper helpers that
 * StopwatchTest imports. All timing runs through idle, which advances the paused main looper in 10
 * ms steps. Because of that, taps, the preview's 350 ms wait and the countdown tickers all move on
 * simulated time. Tests seed timer_tb rows with a 5000 ms length, open screens or the floating
 * service, and check displays, started intents, stored status and logs through
 * SmartFloatingDbHelper.
 */
package com.tl.floatingclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tl.floatingclock.Activity.LogClockActivity;
import com.tl.floatingclock.Activity.MainActivity;
import com.tl.floatingclock.Activity.TimerEditingActivity;
import com.tl.floatingclock.Services.TempFloatingClockService;
import com.tl.floatingclock.Services.TempFloatingTimerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.util.TimeFormatter;

import app.adapter.TimerLogAdapter;
import app.db.SmartFloatingDbHelper;
import app.db.model.TimerLog;
import app.db.model.TimerRecord;
import app.floating.stopwatch.FloatingTimerTouchListener;
import app.floating.stopwatch.ToggleTimerTask;
import app.timer.list.TimerListFragment;
import app.util.AppUtils;

/** Timer editor, timer list, floating timer, timer log, and the countdown rules. */
@RunWith(RobolectricTestRunner.class)
public class TimerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SmartFloatingDbHelper db = new SmartFloatingDbHelper(app);

    @Before
    public void resetStatics() {
        // Static flags would otherwise carry unsaved-change state over from an earlier test.
        TimerEditingActivity.hasChanges = false;
        AppUtils.timerEnabled = true;
        AppUtils.floatingEnabled = true;
        TempFloatingTimerService.instance = null;
        idle(1000); // the device has been up longer than the screens' 1 s click guard
    }

    @Test
    public void editorCreatesAndUpdatesTimer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // fabTwo opens the timer editor in create mode.
        main.findViewById(R.id.fabTwo).performClick();
        TimerEditingActivity ed = Robolectric.buildActivity(TimerEditingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        rename(ed, "");
        assertEquals("Timer name can not be empty!", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        rename(ed, "Tea");
        assertEquals("Tea", text(ed, R.id.clock_name));

        // Waits past the click guard after the rename's clicks before opening the time picker.
        idle(1000);
        ed.findViewById(R.id.ll_selecttimepick).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.minute)).setValue(0);
        // With the minutes at 0 and the seconds still at their start value, OK is refused with a
        // toast and the picker stays open.
        picker.findViewById(R.id.dialog_ok).performClick();
        assertEquals("Please select a valid time!", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isShowing());
        ((NumberPicker) picker.findViewById(R.id.seconds)).setValue(5);
        picker.findViewById(R.id.dialog_ok).performClick();
        assertFalse(picker.isShowing());
        assertEquals("00:00:05:00", preview(ed));

        View card = ed.findViewById(R.id.ll_rootclockview);
        clickPreview(card, 1);
        assertEquals(app.getColor(R.color.bgcolourrunning), bg(ed.findViewById(R.id.ll_sub_rootclockview)));
        idle(2000);
        // displayTime holds the remaining milliseconds: 5000 minus 2000 of running leaves about
        // 3000.
        assertEquals(3000, ed.displayTime, 20);
        clickPreview(card, 1);
        assertEquals(app.getColor(R.color.bgcolourpause), bg(ed.findViewById(R.id.ll_sub_rootclockview)));
        String paused = preview(ed);
        idle(2000);
        assertEquals(paused, preview(ed));
        // A double tap resets to the set 5 s, not to zero as on the stopwatch.
        clickPreview(card, 2);
        assertEquals("00:00:05:00", preview(ed));

        idle(1000);
        ed.findViewById(R.id.savebtn).performClick();
        Intent home = shadowOf(ed).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // changefrag 1 tells the main screen to open on the timer page.
        assertEquals(1, home.getIntExtra("changefrag", 0));
        TimerRecord saved = db.getTimers().get(0);
        assertEquals("Tea", saved.timerName);
        // The length is stored in milliseconds, so 5 s is saved as 5000.
        assertEquals(5000, saved.timerTime);

        // Edit path: the list's Edit sends the position; Save rewrites the row, back asks first.
        Intent edit = new Intent(app, TimerEditingActivity.class).putExtra("timer_position", 0).putExtra("timer_isUpdate", true);
        ed = Robolectric.buildActivity(TimerEditingActivity.class, edit).setup().get();
        // The edit screen loads the saved length back into the preview.
        assertEquals("00:00:05:00", preview(ed));
        rename(ed, "Coffee");
        idle(1000);
        ed.findViewById(R.id.savebtn).performClick();
        assertEquals(1, db.getTimers().size());
        assertEquals("Coffee", db.getTimers().get(0).timerName);

        ed = Robolectric.buildActivity(TimerEditingActivity.class, edit).setup().get();
        rename(ed, "Milk");
        ed.findViewById(R.id.backbtn).performClick();
        Dialog discard = ShadowDialog.getLatestDialog();
        assertTrue(discard.isShowing());
        assertFalse(ed.isFinishing());
        discard.findViewById(R.id.dialog_ok).performClick();
        assertTrue(ed.isFinishing());
        assertEquals("Coffee", db.getTimers().get(0).timerName);
    }

    @Test
    public void savedTimerLeavesNoUnsavedChangesForTheNextEditor() {
        TimerEditingActivity ed = Robolectric.buildActivity(TimerEditingActivity.class).setup().get();
        rename(ed, "Tea");
        idle(1000);
        // A save after a rename must clear hasChanges, so the next new editor's back finishes
        // without asking.
        ed.findViewById(R.id.savebtn).performClick();
        ed = Robolectric.buildActivity(TimerEditingActivity.class).setup().get();
        ed.findViewById(R.id.backbtn).performClick();
        assertTrue(ed.isFinishing());
    }

    @Test
    public void editorAlarmAtZeroRingsUntilConfirmed() throws Exception {
        // Registers a 1000 ms ringtone clip with no preparation delay so that the shadow player
        // can play the finished sound.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.ringtone_finishedtimer),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        TimerEditingActivity ed = Robolectric.buildActivity(TimerEditingActivity.class).setup().get();
        ed.findViewById(R.id.ll_selecttimepick).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.minute)).setValue(0);
        ((NumberPicker) picker.findViewById(R.id.seconds)).setValue(1);
        picker.findViewById(R.id.dialog_ok).performClick();

        // With 1 s set and started, the countdown has passed zero after 2 s; by then the finished
        // dialog shows, the sound plays and the vibrator runs.
        clickPreview(ed.findViewById(R.id.ll_rootclockview), 1);
        idle(2000);
        Dialog finished = ShadowDialog.getLatestDialog();
        assertTrue(finished.isShowing());
        assertTrue(ed.mediaPlayer.isPlaying());
        assertTrue(shadowOf(ed.vibrator).isVibrating());

        // Confirm stops the sound and the vibration, closes the dialog and puts the 1 s length
        // back in the preview.
        finished.findViewById(R.id.confirm).performClick();
        assertFalse(finished.isShowing());
        assertFalse(ed.mediaPlayer.isPlaying());
        assertFalse(shadowOf(ed.vibrator).isVibrating());
        assertEquals("00:00:01:00", preview(ed));
    }

    @Test
    public void timerListShowsRowsAndDrivesTheService() {
        int id = insertTimer("Tea");
        // changefrag 1 opens the timer list; idle(100) lets the page attach and bind.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("changefrag", 1)).setup().get();
        idle(100);
        TimerListFragment page = null;
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TimerListFragment) page = (TimerListFragment) f;
        }
        RecyclerView rv = page.getView().findViewById(R.id.rv_clock);
        assertEquals("Tea", text(row(rv, 0), R.id.clock_name));

        Intent next = menu(rv, 0, R.id.ll2, main);
        assertEquals(TimerEditingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("timer_position", -1));
        assertTrue(next.getBooleanExtra("timer_isUpdate", false));
        next = menu(rv, 0, R.id.ll6, main);
        assertEquals(LogClockActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getIntExtra("timertb_timerid", -1));

        row(rv, 0).performClick();
        assertEquals("Please grant permission to display floating window", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).getNextStartedActivity().getAction());

        idle(1000);
        ShadowSettings.setCanDrawOverlays(true);
        row(rv, 0).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(TempFloatingTimerService.class.getName(), service.getComponent().getClassName());
        assertEquals("show", service.getStringExtra("timer_action"));
        assertEquals(0, service.getIntExtra("timer_pos", -1));
        assertEquals(id, ((TimerRecord) service.getSerializableExtra("timer_model")).id);
        assertEquals(1, db.getTimers().get(0).status);
        idle(1000);
        // Clicking the same row again while its window shows sends hide with isfromdelete 0, which
        // marks it as not coming from a delete.
        row(rv, 0).performClick();
        service = shadowOf(app).getNextStartedService();
        assertEquals("hide", service.getStringExtra("timer_action"));
        assertEquals(0, service.getIntExtra("timer_isfromdelete", -1));

        // The service's broadcast reloads the page.
        insertTimer("Soup");
        // This broadcast is what makes the page reload its rows from the database.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("intentKey_timer").putExtra("key_timer", "fromtimerservice"));
        idle(100);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Soup", text(row(rv, 0), R.id.clock_name));

        // Deleting the shown timer removes its row and hides its window at once.
        menu(rv, 1, R.id.ll3, main);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        service = shadowOf(app).getNextStartedService();
        assertEquals("hide", service.getStringExtra("timer_action"));
        assertEquals(1, service.getIntExtra("timer_isfromdelete", 0));
        assertEquals(1, db.getTimers().size());
        assertEquals("Soup", db.getTimers().get(0).timerName);
    }

    @Test
    public void floatingTimerAnswersTapsAndLongPress() {
        ShadowSettings.setCanDrawOverlays(true);
        insertTimer("Tea");
        TimerRecord timer = db.getTimers().get(0);
        // floatingWindows.get(0) is the window for the show intent's position 0.
        TempFloatingTimerService service = Robolectric.buildService(TempFloatingTimerService.class, showIntent(timer)).create().startCommand(0, 1).get();
        ShadowWindowManagerImpl wm = Shadow.extract(service.windowManager);
        View window = service.floatingWindows.get(0).view;
        assertEquals(2, wm.getViews().size()); // the timer and the first-time how-to overlay
        View howTo = wm.getViews().get(1);
        howTo.findViewById(R.id.switch_donotshow).performClick();
        howTo.findViewById(R.id.dialog_ok).performClick();
        // Do-not-show stores 1 under timerkey in the howtousetimer preferences, and OK removes the
        // how-to overlay.
        assertEquals(1, app.getSharedPreferences("howtousetimer", Context.MODE_PRIVATE).getInt("timerkey", 0));
        assertEquals(1, wm.getViews().size());

        // Dragging moves the window by the finger's travel; the release stores the position.
        long down = SystemClock.uptimeMillis();
        touch(window, MotionEvent.ACTION_DOWN, down);
        // The move point 40,25 against the down point 10,10 moves the finger 30 right and 15 down.
        // The window's x goes from the default 300 (seen below for a timer never moved) to 330,
        // and y goes to 315.
        MotionEvent move = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 40, 25, 0);
        window.dispatchTouchEvent(move);
        touch(window, MotionEvent.ACTION_UP, down);
        assertEquals(330, service.floatingWindows.get(0).layoutParams.x);
        assertEquals(315, service.floatingWindows.get(0).layoutParams.y);
        // The release stores the x position under key_lockposition_x_timer followed by the timer
        // id.
        assertEquals(330, app.getSharedPreferences("settingspreference", 0).getInt("key_lockposition_x_timer" + timer.id, 0));
        idle(400);

        tap(window);
        assertEquals(timer.runningBgColor, bg(window.findViewById(R.id.ll_sub_rootview)));
        idle(1000);
        // After 1 s of running, the display has left 00:00:05:00.
        assertNotEquals("00:00:05:00", clock(window));
        tap(window);
        assertEquals(timer.bgColor, bg(window.findViewById(R.id.ll_sub_rootview)));
        String paused = clock(window);
        idle(1000);
        assertEquals(paused, clock(window));
        doubleTap(window);
        // A double tap restores the full 5 s.
        assertEquals("00:00:05:00", clock(window));

        longPress(window);
        assertEquals(2, wm.getViews().size());
        wm.getViews().get(1).findViewById(R.id.dialog_ok).performClick();
        assertTrue(wm.getViews().isEmpty());
        assertEquals(0, db.getTimers().get(0).status);
        // Newest first; closing by long press adds a Stop entry after the Reset.
        assertEquals(List.of("Stop", "Reset", "Pause", "Start"), statuses(db.getTimerLogs(timer.id)));

        // Stop all from the notification removes every floating timer.
        service.onStartCommand(showIntent(timer), 0, 2);
        assertEquals(1, wm.getViews().size());
        service.onStartCommand(new Intent(app, TempFloatingTimerService.class).setAction("ACTION_CANCEL_ALL"), 0, 3);
        assertTrue(wm.getViews().isEmpty());
        assertTrue(service.floatingWindows.isEmpty());
        // Cancel all leaves the timer's stored status at 0.
        assertEquals(0, db.getTimers().get(0).status);
        service.onStartCommand(null, Service.START_FLAG_RETRY, 4); // a sticky restart shows nothing
        assertTrue(wm.getViews().isEmpty());

        // With the position locked, each timer opens where it was left: Tea where it was dragged,
        // a timer never moved at the default place.
        app.getSharedPreferences("settingspreference", 0).edit().putBoolean("key_lockposition", true).commit();
        int egg = insertTimer("Egg");
        service.onStartCommand(showIntent(timer), 0, 5);
        // Egg is found by id, so the test does not depend on the list order.
        service.onStartCommand(showIntent(db.getTimers().stream().filter(t -> t.id == egg).findFirst().get()), 0, 6);
        // Tea opens at its stored x of 330, and Egg, never dragged, opens at 300.
        assertEquals(330, service.floatingWindows.get(0).layoutParams.x);
        assertEquals(300, service.floatingWindows.get(1).layoutParams.x);
    }

    // The clock notification's Stop all also stops the floating timers when only the
    // timer service runs beside the clocks.
    @Test
    public void clockStopAllReachesTheTimerService() {
        ShadowSettings.setCanDrawOverlays(true);
        // With the how-to flag stored, the timer window is the only overlay.
        app.getSharedPreferences("howtousetimer", Context.MODE_PRIVATE).edit().putInt("timerkey", 1).commit();
        int id = insertTimer("Tea");
        TempFloatingTimerService timers = Robolectric.buildService(TempFloatingTimerService.class, showIntent(db.getTimers().get(0))).create().startCommand(0, 1).get();
        // The ActivityManager shadow is made to list the timer service as running, which is the
        // case named in the comment above.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, TempFloatingTimerService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(List.of(running));
        Robolectric.buildService(TempFloatingClockService.class, new Intent(app, TempFloatingClockService.class).setAction("ACTION_CANCEL_ALL")).create().startCommand(0, 1);
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(timers.windowManager)).getViews().isEmpty());
        // Newest first, so the clock's cancel left a Stop entry as the timer's latest log.
        assertEquals("Stop", statuses(db.getTimerLogs(id)).get(0));
    }

    @Test
    public void timerLogListsTheTimersEntries() {
        int id = insertTimer("Tea");
        db.insertTimerLog("Start", id);
        db.insertTimerLog("Pause", id);
        // The Soup entry checks that only the requested timer's rows are listed.
        db.insertTimerLog("Start", insertTimer("Soup"));
        LogClockActivity log = Robolectric.buildActivity(LogClockActivity.class, new Intent().putExtra("timertb_timerid", id)).setup().get();
        RecyclerView rv = log.findViewById(R.id.rv_log);
        assertTrue(rv.getAdapter() instanceof TimerLogAdapter);
        // Newest first: Pause, then Start; the empty view is gone when there are entries.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Pause", text(row(rv, 0), R.id.textview_status));
        assertEquals("Start", text(row(rv, 1), R.id.textview_status));
        assertEquals(View.GONE, log.findViewById(R.id.empty_log_view).getVisibility());
    }

    /** Rule: a log time stored in 24-hour form at noon shows as PM. */
    @Test
    public void timerLogShowsANoonEntryAsPm() {
        int id = insertTimer("Tea");
        db.insertTimerLog("Start", id);
        // Overwrites the stored time with a 24-hour value whose hour is 12, which must show as 12
        // PM.
        db.getWritableDatabase().execSQL("UPDATE timerlog_tb SET timer_timestamp = '2024-01-31 12:05:09'");
        LogClockActivity log = Robolectric.buildActivity(LogClockActivity.class, new Intent().putExtra("timertb_timerid", id)).setup().get();
        assertEquals("12:05:09 PM", text(row(log.findViewById(R.id.rv_log), 0), R.id.textview_time));
    }

    /** Rules: a pause keeps the remaining time, a double tap restores the configured length, and at
     *  zero the alarm follows the sound/vibration settings and the next start counts the full length. */
    @Test
    public void countdownPauseResumeResetAndAlarmSettings() {
        ShadowSettings.setCanDrawOverlays(true);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.ringtone_finishedtimer),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // key_defaultsound false turns the sound off, so at zero only the vibrator should run.
        app.getSharedPreferences("settingspreference", 0).edit().putBoolean("key_defaultsound", false).commit();
        insertTimer("Tea");
        TempFloatingTimerService service = Robolectric.buildService(TempFloatingTimerService.class, showIntent(db.getTimers().get(0))).create().startCommand(0, 1).get();
        FloatingTimerTouchListener timer = service.floatingWindows.get(0).touchListener;
        View window = service.floatingWindows.get(0).view;

        // ToggleTimerTask toggles the listener directly; 1 s of running from 5000 leaves about
        // 4000.
        new ToggleTimerTask(timer).run();
        idle(1000);
        assertEquals(4000, timer.remainingMillis, 20);
        new ToggleTimerTask(timer).run();
        long paused = timer.remainingMillis;
        idle(3000);
        // While paused, 3 s of clock time changes nothing.
        assertEquals(paused, timer.remainingMillis);
        new ToggleTimerTask(timer).run();
        idle(1500);
        // Resuming from about 4000 and running 1.5 s leaves about 2500; the 40 ms margin covers
        // three toggles' step rounding.
        assertEquals(2500, timer.remainingMillis, 40);

        doubleTap(window);
        // The reset is exact: remainingMillis goes back to 5000 with no rounding.
        assertEquals(5000, timer.remainingMillis);
        assertEquals("00:00:05:00", clock(window));

        new ToggleTimerTask(timer).run();
        // Running 5.5 s passes zero: the state becomes STOPPED, the display goes back to the full
        // length, the vibrator runs and the player stays silent.
        idle(5500);
        assertEquals("00:00:05:00", clock(window));
        assertEquals(FloatingTimerTouchListener.TimerState.STOPPED, timer.state);
        assertTrue(shadowOf(timer.vibrator).isVibrating());
        assertFalse(timer.mediaPlayer.isPlaying());
        new ToggleTimerTask(timer).run();
        idle(1000);
        // The next start counts from the full 5000, so 1 s later about 4000 remains.
        assertEquals(4000, timer.remainingMillis, 20);
    }

    /** Rule: the app's formatter gives two-digit hours, minutes, seconds and hundredths, each rolling over. */
    @Test
    public void timeFormatterGivesTwoDigitFieldsWithRollover() {
        assertEquals("00:00:00:00", fmt(0));
        // 59999 ms is 59 s and 999 ms; the hundredths are cut, not rounded, giving 99.
        assertEquals("00:00:59:99", fmt(59999));
        assertEquals("00:01:00:00", fmt(60000));
        assertEquals("00:59:59:99", fmt(3599999));
        // 3723456 ms is 1 h, 2 min, 3 s and 456 ms, so the hundredths field is 45.
        assertEquals("01:02:03:45", fmt(3723456));
        // 95 ms gives 9 hundredths, padded to 09.
        assertEquals("23:00:00:09", fmt(23 * 3600000L + 95));
    }

    /** Rule: every timer column survives the editor's insert, the edit screen's load and its update. */
    @Test
    public void timerColumnsRoundTripThroughTheDatabase() {
        TimerEditingActivity ed = Robolectric.buildActivity(TimerEditingActivity.class).setup().get();
        setFields(ed, 2);
        ed.findViewById(R.id.savebtn).performClick();
        TimerRecord row = db.getTimers().get(0);
        assertColumns(row, 2);
        assertEquals(0, row.status);
        row.status = 1;
        db.updateTimer(row);

        Intent edit = new Intent(app, TimerEditingActivity.class).putExtra("timer_position", 0).putExtra("timer_isUpdate", true);
        ed = Robolectric.buildActivity(TimerEditingActivity.class, edit).setup().get();
        TimerRecord loaded = new TimerRecord();
        loaded.timerName = ed.clockName; loaded.timerDescription = ed.clockDescription; loaded.isShowName = ed.showName;
        loaded.isShowDescription = ed.showDescription; loaded.textSize = ed.clockSize; loaded.timerPadding = ed.clockPadding;
        loaded.timerRadius = ed.clockRadius; loaded.timerTime = ed.timerTime; loaded.isShowHour = ed.showHours;
        loaded.isShowMillis = ed.showMillis; loaded.isShowBattery = ed.showBattery; loaded.bgColor = ed.pauseBgColor;
        loaded.txtColor = ed.pauseTextColor; loaded.runningBgColor = ed.runningBgColor; loaded.runningTxtColor = ed.runningTextColor;
        loaded.fontStyle = ed.fontPath; loaded.fontPosition = ed.fontPosition;
        assertColumns(loaded, 2);

        setFields(ed, 3);
        idle(1000);
        ed.findViewById(R.id.savebtn).performClick();
        assertEquals(1, db.getTimers().size());
        assertColumns(db.getTimers().get(0), 3);
        assertEquals(1, db.getTimers().get(0).status);
    }

    // ---- helpers ----

    /** Distinct values per column (k = 2 or 3 names an existing font asset). */
    private static void setFields(TimerEditingActivity e, int k) {
        e.clockName = "name" + k; e.clockDescription = "desc" + k; e.showName = k + 1; e.showDescription = k + 2;
        // A length of 3000000000 plus k is above the int range, so the round trip also checks that
        // the length is kept in full as a long.
        e.clockSize = k + 3; e.clockPadding = k + 4; e.clockRadius = k + 5; e.timerTime = 3000000000L + k;
        e.showHours = k + 7; e.showMillis = k + 8; e.showBattery = k + 9; e.pauseBgColor = k + 10;
        e.pauseTextColor = k + 11; e.runningBgColor = k + 12; e.runningTextColor = k + 13;
        e.fontPath = "fonts/font" + k + ".ttf"; e.fontPosition = k + 14;
    }

    private static void assertColumns(TimerRecord r, int k) {
        assertEquals("name" + k, r.timerName);
        assertEquals("desc" + k, r.timerDescription);
        assertEquals(k + 1, r.isShowName);
        assertEquals(k + 2, r.isShowDescription);
        assertEquals(k + 3, r.textSize);
        assertEquals(k + 4, r.timerPadding);
        assertEquals(k + 5, r.timerRadius);
        // The long overload of assertEquals is used here, so any narrowing of the stored length
        // would show as a mismatch.
        assertEquals(3000000000L + k, r.timerTime);
        assertEquals(k + 7, r.isShowHour);
        assertEquals(k + 8, r.isShowMillis);
        assertEquals(k + 9, r.isShowBattery);
        assertEquals(k + 10, r.bgColor);
        assertEquals(k + 11, r.txtColor);
        assertEquals(k + 12, r.runningBgColor);
        assertEquals(k + 13, r.runningTxtColor);
        assertEquals("fonts/font" + k + ".ttf", r.fontStyle);
        assertEquals(k + 14, r.fontPosition);
    }

    /**
     * Joins the four formatter fields with colons, in the same layout that clock reads from the
     * four text views.
     */
    private static String fmt(long ms) {
        return TimeFormatter.hours(ms) + ":" + TimeFormatter.minutes(ms) + ":" + TimeFormatter.seconds(ms) + ":" + TimeFormatter.hundredths(ms);
    }

    private int insertTimer(String name) {
        ContentValues v = new ContentValues();
        v.put("timer_cname", name);
        v.put("timer_description", "Add a description");
        v.put("timer_size", 10);
        v.put("timer_padding", 20);
        v.put("timer_radius", 10);
        // 5000 ms is the length that the floating-timer tests count down from and reset to.
        v.put("timer_time", 5000L);
        v.put("timer_bgcolor", 0xFF111111);
        v.put("timer_txtcolor", 0xFF222222);
        v.put("timer_running_bgcolor", 0xFF333333);
        v.put("timer_running_txtcolor", 0xFF444444);
        v.put("timer_fontstyle", "fonts/font1.ttf");
        v.put("timer_fontposition", 0);
        return (int) db.getWritableDatabase().insert("timer_tb", null, v);
    }

    private Intent showIntent(TimerRecord timer) {
        // The service reads the record, the action and the position from these extras; position 0
        // matches the first row.
        return new Intent(app, TempFloatingTimerService.class).putExtra("timer_model", timer)
                .putExtra("timer_action", "show").putExtra("timer_pos", 0);
    }

    static void rename(android.app.Activity a, String name) {
        // Waits first so the click guard accepts the name-row click; callers check the toast or
        // the new name themselves.
        idle(1000);
        a.findViewById(R.id.ll_clockname).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit_alarm_label)).setText(name);
        d.findViewById(R.id.dialog_ok).performClick();
    }

    /** The editors' preview decides single vs double tap on a 350 ms background wait and then posts
     *  to the UI thread: click, wait for that thread to end, run what it posted. */
    static void clickPreview(View card, int clicks) throws InterruptedException {
        // Threads alive before the clicks are recorded; any new thread named Thread-... afterwards
        // is taken as the preview's wait and joined for up to 5 s.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        for (int i = 0; i < clicks; i++) card.performClick();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("Thread-")) t.join(5000);
        }
        // idle(0) runs what those threads posted without moving the clock.
        idle(0);
    }

    static Intent menu(RecyclerView rv, int position, int option, android.app.Activity host) {
        row(rv, position).findViewById(R.id.option_menu_ll).performClick();
        // The popup is taken as the application's latest PopupWindow, so each call must open a new
        // one before clicking.
        PopupWindow popup = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(option).performClick();
        // Returns the next started activity, or null when the option started none, as with delete,
        // which only opens a dialog.
        return shadowOf(host).getNextStartedActivity();
    }

    static View row(RecyclerView rv, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so this
        // works only for rows on screen.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static void tap(View v) {
        long down = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, down);
        // A 50 ms press stays well under longPress's 700 ms hold.
        idle(50);
        touch(v, MotionEvent.ACTION_UP, down);
        // The 400 ms settle lets a lone tap be acted on before the test reads the result.
        idle(400);
    }

    static void doubleTap(View v) {
        long down = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, down);
        idle(30);
        touch(v, MotionEvent.ACTION_UP, down);
        // The two 30 ms presses are 80 ms apart, close enough to count as one double tap.
        idle(80);
        down = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, down);
        idle(30);
        touch(v, MotionEvent.ACTION_UP, down);
        idle(400);
    }

    static void longPress(View v) {
        long down = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, down);
        // A 700 ms hold, with no settle after the release.
        idle(700);
        touch(v, MotionEvent.ACTION_UP, down);
    }

    static void touch(View v, int action, long downTime) {
        // Touches the fixed point 10,10 in view coordinates; the event is recycled after dispatch.
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 10, 10, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Runs the main looper for ms of clock time in 10 ms steps. Each step runs the tasks due at its
     *  start (at most the queue's size), so the stopwatches' self-reposting tickers, which idleFor
     *  would chase forever, get one turn per step. */
    static void idle(long ms) {
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        ShadowPausedMessageQueue queue = Shadow.extract(Looper.getMainLooper().getQueue());
        // The end is fixed at the start, so the steps add up to exactly ms; idle(25) steps 10, 10
        // and 5.
        long end = SystemClock.uptimeMillis() + ms;
        while (true) {
            // The batch is capped at the queue size plus one, so a ticker that reposts itself for
            // the current time cannot keep the loop going; it also stops early once the looper is
            // idle.
            for (int n = queue.internalGetSize() + 1; n > 0 && !looper.isIdle(); n--) looper.runOneTask();
            // The check comes after running tasks, so idle(0) runs the due tasks once and returns
            // without moving the clock.
            if (SystemClock.uptimeMillis() >= end) return;
            ShadowSystemClock.advanceBy(Duration.ofMillis(Math.min(10, end - SystemClock.uptimeMillis())));
        }
    }

    static String clock(View v) {
        // Reads hh:mm:ss:cc from four text views; works on any view that contains those ids, a
        // floating window or an editor's decor view.
        return text(v, R.id.text_hrs) + ":" + text(v, R.id.text_min) + ":" + text(v, R.id.text_sec) + ":" + text(v, R.id.text_millisec);
    }

    static String preview(android.app.Activity a) {
        return clock(a.getWindow().getDecorView());
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static int bg(View v) {
        // Casts the background to ColorDrawable, so a view with any other background throws
        // ClassCastException.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    private static List<String> statuses(List<TimerLog> logs) {
        List<String> out = new ArrayList<>();
        // Keeps only the status texts, in the order the helper returned the logs.
        for (TimerLog l : logs) out.add(l.status);
        return out;
    }
}
