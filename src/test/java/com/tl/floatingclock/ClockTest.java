/*
 * Drives the clock feature end to end under Robolectric. The editor writes clock_tb, the list in
 * MainActivity reads it and sends show and hide intents to TempFloatingClockService, the service
 * adds overlay windows and logs Start and Stop, and LogClockActivity shows those logs. Tests act
 * through clicks, dialogs, popups and touch events, then check the database, started intents and
 * the window manager's overlays. Time moves only when a test idles the main looper, which matters
 * because screens drop taps within a second and overlays update on the looper. The static helpers
 * at the end also serve ClockRulesTest.
 */
package com.tl.floatingclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tl.floatingclock.Activity.ClockEditingActivity;
import com.tl.floatingclock.Activity.LogClockActivity;
import com.tl.floatingclock.Activity.MainActivity;
import com.tl.floatingclock.Services.TempFloatingClockService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import app.adapter.TimezoneAdapter;
import app.clock.list.ClockListFragment;
import app.db.SmartFloatingDbHelper;
import app.db.model.ClockRecord;
import app.util.AppUtils;

/** Clock editor (new, edit), clock list, floating clock service, clock log. */
@RunWith(RobolectricTestRunner.class)
public class ClockTest {

    /**
     * These static flags on ClockEditingActivity and AppUtils live past a single test, so each
     * test starts with no unsaved edits and with the clock and floating features enabled.
     */
    @Before
    public void freshStaticState() {
        ClockEditingActivity.hasChanges = false;
        AppUtils.clockEnabled = true;
        AppUtils.floatingEnabled = true;
    }

    @Test
    public void newClockIsBuiltInTheEditorAndInsertedIntoClockTb() {
        // Position -1 with clock_isUpdate false is the new-clock form of the editor.
        Intent open = new Intent(app(), ClockEditingActivity.class).putExtra("clock_position", -1).putExtra("clock_isUpdate", false);
        ClockEditingActivity editor = Robolectric.buildActivity(ClockEditingActivity.class, open).setup().get();

        tap(editor.findViewById(R.id.ll_clockname));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.edit_alarm_label);
        // The name field opens empty, and OK on an empty name shows a toast and keeps the dialog
        // open.
        assertEquals("", field.getText().toString());
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertEquals("Clock name can not be empty!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // The refresh button fills in a generated name; its text is read back here instead of
        // being fixed in the test.
        dialog.findViewById(R.id.refresh_img).performClick();
        String name = field.getText().toString();
        assertFalse(name.isEmpty());
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertFalse(dialog.isShowing());
        // The accepted name shows both on the form and on the preview clock.
        assertEquals(name, text(editor, R.id.clock_name));
        assertEquals(name, text(editor, R.id.text_floatclockname));

        tap(editor.findViewById(R.id.ll_description));
        dialog = ShadowDialog.getLatestDialog();
        field = dialog.findViewById(R.id.edit_alarm_label);
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertEquals("Clock description can not be empty!", ShadowToast.getTextOfLatestToast());
        field.setText("Kitchen wall");
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Kitchen wall", text(editor, R.id.clock_description));

        tap(editor.findViewById(R.id.ll_selectfontpick));
        dialog = ShadowDialog.getLatestDialog();
        // Font row 1 is fonts/font2.ttf; its position is stored as well, as fontPosition 1 below.
        row(dialog.findViewById(R.id.recyclerView_fontstyle), 1).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("fonts/font2.ttf", shadowOf(((TextView) editor.findViewById(R.id.text_hrs)).getTypeface()).getFontDescription().getFamilyName());

        tap(editor.findViewById(R.id.ll_selecttimepick));
        dialog = ShadowDialog.getLatestDialog();
        RecyclerView zones = dialog.findViewById(R.id.recyclerView_timezonepicker);
        ((EditText) dialog.findViewById(R.id.edit_search)).setText("tokyo");
        // The search for tokyo leaves exactly one zone, so row 0 is Asia/Tokyo.
        assertEquals(Collections.singletonList("Asia/Tokyo"), ((TimezoneAdapter) zones.getAdapter()).timezones);
        row(zones, 0).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Asia/Tokyo", text(editor, R.id.clock_selecttime));
        // The pick changes both the label and the zone of the preview TextClock.
        assertEquals("Asia/Tokyo", ((TextClock) editor.findViewById(R.id.text_hrs)).getTimeZone());

        // Each switch is clicked once; the preview and the stored row show 12-hour, seconds, date
        // and battery ending off and name and description ending on.
        for (int id : new int[]{R.id.switch_12hours, R.id.switch_showseconds, R.id.switch_displaydate,
                R.id.switch_displaybattery, R.id.switch_name, R.id.switch_description}) {
            editor.findViewById(id).performClick();
        }
        assertEquals(View.GONE, editor.findViewById(R.id.text_ampm).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.text_sec).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.text_date).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.ll_rootbatteryclockview).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.text_floatclockname).getVisibility());

        // Taps at the ends set the extremes: size 30 and radius 50 at the right end, padding 5 at
        // the left end, and a white background at the right end of the colour bar.
        tapBar(editor.findViewById(R.id.seek_size), true);
        tapBar(editor.findViewById(R.id.seek_radius), true);
        tapBar(editor.findViewById(R.id.seek_padding), false);
        tapBar(editor.findViewById(R.id.color_seek_bar), true);
        ((SeekBar) editor.findViewById(R.id.txtcolor_seek_bar)).setProgress(121);
        assertEquals("30", text(editor, R.id.size_txt));
        assertEquals("50", text(editor, R.id.radius_txt));
        assertEquals("5", text(editor, R.id.padding_txt));
        // Text colour progress 121 was set above; on the colour bar's scale of 0 black, 1 to 360
        // hues and 361 white it is hue 120, which at full saturation and brightness is
        // Color.GREEN.
        assertEquals(Color.GREEN, ((TextView) editor.findViewById(R.id.text_hrs)).getCurrentTextColor());

        tap(editor.findViewById(R.id.savebtn));
        // Saving returns to MainActivity with changefrag 0.
        Intent back = shadowOf(editor).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(0, back.getIntExtra("changefrag", -1));
        List<ClockRecord> clocks = new SmartFloatingDbHelper(app()).getClocks();
        assertEquals(1, clocks.size());
        ClockRecord c = clocks.get(0);
        assertEquals(name, c.clockName);
        assertEquals("Kitchen wall", c.description);
        assertEquals("fonts/font2.ttf", c.fontPath);
        assertEquals(1, c.fontPosition);
        assertEquals("Asia/Tokyo", c.timeZone);
        // Packs the six flags as four digits, a space, then two, so one assertion shows all of
        // them.
        assertEquals("0000 11", "" + c.is12Hour + c.showSeconds + c.showDate + c.showBattery + " " + c.showName + c.showDescription);
        assertEquals(30, c.textSize);
        assertEquals(50, c.radius);
        assertEquals(5, c.padding);
        assertEquals(Color.WHITE, c.backgroundColor);
        assertEquals(Color.GREEN, c.textColor);
        // A newly saved clock starts hidden, status 0.
        assertEquals(0, c.status);

        // MainActivity is started with the editor's own intent, and its list shows the new clock.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        assertEquals(name, text(row(clockList(main).clockRecycler, 0), R.id.clock_name));
    }

    @Test
    public void listMenuEditLoadsTheStoredClockAndSaveUpdatesItsRow() {
        // Newer gets status 1, so it is the shown clock and sits first in the newest-first list.
        int older = storeClock(app(), "Older", "Older desc", 0);
        int newer = storeClock(app(), "Newer", "Newer desc", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ClockListFragment list = clockList(main);

        menu(list, 0, R.id.ll2); // Newer is shown: editing refused
        assertEquals(main.getString(R.string.toast_notedit_c), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Older is not shown, so its Edit entry opens the editor.
        menu(list, 1, R.id.ll2);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ClockEditingActivity.class.getName(), open.getComponent().getClassName());

        // The editor is built from the list's own intent, so it loads Older's stored values.
        ClockEditingActivity editor = Robolectric.buildActivity(ClockEditingActivity.class, open).setup().get();
        assertEquals("Older", text(editor, R.id.clock_name));
        assertEquals("Older desc", text(editor, R.id.clock_description));
        assertEquals("Europe/Paris", text(editor, R.id.clock_selecttime));
        assertEquals("12", text(editor, R.id.size_txt));
        // The size bar holds 5 less than the shown size: stored 12 sits at progress 7.
        assertEquals(7, ((SeekBar) editor.findViewById(R.id.seek_size)).getProgress());
        // storeClock saves 24-hour time and a shown name, so these switches open unchecked and
        // checked.
        assertFalse(((CompoundButton) editor.findViewById(R.id.switch_12hours)).isChecked());
        assertTrue(((CompoundButton) editor.findViewById(R.id.switch_name)).isChecked());
        tap(editor.findViewById(R.id.ll_clockname));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_alarm_label)).setText("Renamed");
        dialog.findViewById(R.id.dialog_ok).performClick();
        tap(editor.findViewById(R.id.savebtn));

        // The update keeps both rows, their order and their ids; only the name changed, and
        // description, size and zone stay as stored.
        List<ClockRecord> clocks = new SmartFloatingDbHelper(app()).getClocks();
        assertEquals(2, clocks.size());
        assertEquals(newer, clocks.get(0).clockId);
        assertEquals("Newer", clocks.get(0).clockName);
        assertEquals(older, clocks.get(1).clockId);
        assertEquals("Renamed", clocks.get(1).clockName);
        assertEquals("Older desc", clocks.get(1).description);
        assertEquals(12, clocks.get(1).textSize);
        assertEquals("Europe/Paris", clocks.get(1).timeZone);

        // A second editor on the same clock: moving a bar marks unsaved changes, so back asks
        // before leaving.
        editor = Robolectric.buildActivity(ClockEditingActivity.class, open).setup().get();
        tapBar(editor.findViewById(R.id.seek_radius), true);
        editor.findViewById(R.id.backbtn).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel closes the prompt and keeps the editor open.
        dialog.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(editor.isFinishing());
        editor.findViewById(R.id.backbtn).performClick();
        // OK discards the change, finishes the editor and clears the static flag for later
        // editors.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertTrue(editor.isFinishing());
        assertFalse(ClockEditingActivity.hasChanges);
    }

    // A save ends the edit, so the next editor leaves on back at once
    @Test
    public void savedClockLeavesNoUnsavedChangesForTheNextEditor() {
        // Built without extras; toggling a switch marks the form as changed before the save.
        ClockEditingActivity editor = Robolectric.buildActivity(ClockEditingActivity.class).setup().get();
        editor.findViewById(R.id.switch_name).performClick();
        tap(editor.findViewById(R.id.savebtn));
        editor = Robolectric.buildActivity(ClockEditingActivity.class).setup().get();
        editor.findViewById(R.id.backbtn).performClick();
        assertTrue(editor.isFinishing());
    }

    // A zone search that matches nothing says so
    @Test
    public void zoneSearchWithoutMatchShowsTheNoResultsView() {
        ClockEditingActivity editor = Robolectric.buildActivity(ClockEditingActivity.class).setup().get();
        tap(editor.findViewById(R.id.ll_selecttimepick));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_search)).setText("atlantis");
        // No zone id contains atlantis, so the no-results view shows; a later matching search
        // hides it again.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.nodatafoundsearch).getVisibility());
        ((EditText) dialog.findViewById(R.id.edit_search)).setText("tokyo");
        assertEquals(View.GONE, dialog.findViewById(R.id.nodatafoundsearch).getVisibility());
    }

    @Test
    public void clockListShowsRowsAndStartsStopsDeletesAndOpensLogs() {
        // The name and description are stored as the editor's placeholder strings from resources,
        // which the list shows as No name and No description.
        int unnamed = storeClock(app(), app().getString(R.string.eclock_sh_name), app().getString(R.string.eclock_sh_desc), 0);
        int desk = storeClock(app(), "Desk", "Desk desc", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ClockListFragment list = clockList(main);
        // Desk was inserted last, so it is row 0.
        assertEquals("Desk", text(row(list.clockRecycler, 0), R.id.clock_name));
        assertEquals("Desk desc", text(row(list.clockRecycler, 0), R.id.timestamp));
        assertEquals("No name", text(row(list.clockRecycler, 1), R.id.clock_name));
        assertEquals("No description", text(row(list.clockRecycler, 1), R.id.timestamp));
        assertEquals(View.GONE, list.emptyView.getVisibility());

        // Without overlay permission a tap only asks for it: a toast, the overlay settings screen
        // for this package, and no service start.
        tap(row(list.clockRecycler, 0));
        assertEquals("Please grant permission to display floating window", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
        assertNull(shadowOf(main).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        // With permission the same tap starts the service with action show, the row position and
        // the whole ClockRecord.
        tap(row(list.clockRecycler, 0));
        Intent show = shadowOf(main).getNextStartedService();
        assertEquals(TempFloatingClockService.class.getName(), show.getComponent().getClassName());
        assertEquals("show", show.getStringExtra("action"));
        assertEquals(0, show.getIntExtra("pos", -1));
        assertEquals(desk, ((ClockRecord) show.getSerializableExtra("clock_model")).clockId);
        SmartFloatingDbHelper db = new SmartFloatingDbHelper(app());
        // Showing also marks the row status 1, logs Start and colours the card as selected.
        assertEquals(1, db.getClocks().get(0).status);
        assertEquals("Start", db.getClockLogs(desk).get(0).status);
        assertEquals(main.getColor(R.color.selected_clock),
                ((CardView) row(list.clockRecycler, 0).findViewById(R.id.root_cardview)).getCardBackgroundColor().getDefaultColor());
        // A second tap hides; isfromdelete 0 tells the service this is not a deletion.
        tap(row(list.clockRecycler, 0));
        Intent hide = shadowOf(main).getNextStartedService();
        assertEquals("hide", hide.getStringExtra("action"));
        assertEquals(0, hide.getIntExtra("isfromdelete", -1));

        // The menu of the hidden unnamed clock labels its first entry Start, and tapping it shows
        // that clock.
        assertEquals("Start", text(menu(list, 1, R.id.ll1), R.id.menu1));
        assertEquals("show", shadowOf(main).getNextStartedService().getStringExtra("action"));
        assertEquals(1, db.getClocks().get(1).status);
        menu(list, 1, R.id.ll1);
        assertEquals("hide", shadowOf(main).getNextStartedService().getStringExtra("action"));
        // ll6 opens the log screen for that clock's id.
        menu(list, 1, R.id.ll6);
        Intent log = shadowOf(main).getNextStartedActivity();
        assertEquals(LogClockActivity.class.getName(), log.getComponent().getClassName());
        assertEquals(unnamed, log.getIntExtra("clocktb_clockid", -1));

        // Deleting asks for confirmation; OK sends a hide with isfromdelete 1 carrying the deleted
        // clock, then drops it from the table and the adapter.
        menu(list, 0, R.id.ll3);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        hide = shadowOf(main).getNextStartedService();
        assertEquals(desk, ((ClockRecord) hide.getSerializableExtra("clock_model")).clockId);
        assertEquals(1, hide.getIntExtra("isfromdelete", -1));
        assertEquals(1, db.getClocks().size());
        assertEquals(1, list.clockAdapter.getItemCount());
        // Deleting the one clock left shows the empty view and hides the instruction layout.
        menu(list, 0, R.id.ll3);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals(0, db.getClocks().size());
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
        assertEquals(View.GONE, list.instructionLayout.getVisibility());
    }

    // What the overlay shows, and the notification's Stop all
    @Test
    public void floatingClocksShowTheirZoneTimeAndStopAllRemovesEveryWindow() {
        ShadowSettings.setCanDrawOverlays(true);
        // clockkey 1 keeps the how-to overlay away, so windows() holds only the two clocks.
        app().getSharedPreferences("howtouseclock", 0).edit().putInt("clockkey", 1).commit();
        // Battery capacity 57 shows on each clock as " 57%".
        shadowOf(app().getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 57);
        storeClock(app(), "Paris desk", "d", 1);
        storeClock(app(), "Tokyo desk", "d", 1);
        SmartFloatingDbHelper db = new SmartFloatingDbHelper(app());
        List<ClockRecord> clocks = db.getClocks();
        // getClocks is newest first, so index 0 is Tokyo desk; it moves to Asia/Tokyo in 12-hour
        // form while Paris desk keeps storeClock's 24-hour Paris settings.
        clocks.get(0).timeZone = "Asia/Tokyo";
        clocks.get(0).is12Hour = 1;
        db.updateClock(clocks.get(0));

        // Two show commands reach one service instance, with start ids 1 and 2, as two list taps
        // would send.
        ServiceController<TempFloatingClockService> controller =
                Robolectric.buildService(TempFloatingClockService.class, showIntent(clocks.get(0), 0)).create().startCommand(0, 1);
        controller.withIntent(showIntent(clocks.get(1), 1)).startCommand(0, 2);
        TempFloatingClockService service = controller.get();
        // 200 ms on the paused clock lets the overlays fill in their text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Views are added in command order, and no other overlay exists.
        assertEquals(service.addedViews, windows());
        View tokyo = service.addedViews.get(0);
        View paris = service.addedViews.get(1);
        // Expected values are computed in each clock's zone at the same paused instant the service
        // read.
        Calendar tokyoNow = new GregorianCalendar(TimeZone.getTimeZone("Asia/Tokyo"));
        Calendar parisNow = new GregorianCalendar(TimeZone.getTimeZone("Europe/Paris"));
        // Calendar.HOUR is 0 at twelve o'clock, which the clock shows as 12.
        assertEquals(twoDigits(tokyoNow.get(Calendar.HOUR) == 0 ? 12 : tokyoNow.get(Calendar.HOUR)), text(tokyo, R.id.text_hrs));
        assertEquals(tokyoNow.get(Calendar.AM_PM) == 1 ? "PM" : "AM", text(tokyo, R.id.text_ampm));
        assertEquals(View.VISIBLE, tokyo.findViewById(R.id.text_ampm).getVisibility());
        assertEquals("Tokyo desk", text(tokyo, R.id.text_floatclockname));
        SimpleDateFormat tokyoDay = new SimpleDateFormat("dd-MM-yyyy");
        tokyoDay.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        assertEquals(tokyoDay.format(new Date()), text(tokyo, R.id.text_date));
        assertEquals(" 57%", text(tokyo, R.id.text_battery));
        assertEquals(twoDigits(parisNow.get(Calendar.HOUR_OF_DAY)), text(paris, R.id.text_hrs));
        assertEquals(View.GONE, paris.findViewById(R.id.text_ampm).getVisibility());
        SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy");
        day.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));
        assertEquals(day.format(new Date()), text(paris, R.id.text_date));
        assertEquals(" 57%", text(paris, R.id.text_battery));
        assertEquals("Paris desk", text(paris, R.id.text_floatclockname));
        TextView hours = paris.findViewById(R.id.text_hrs);
        assertEquals(Color.WHITE, hours.getCurrentTextColor());
        // A stored size of 12 shows as 27 scaled pixels.
        assertEquals(27 * app().getResources().getDisplayMetrics().scaledDensity, hours.getTextSize(), 0.01);
        // storeClock's blue background and white text reach the overlay, and the window keeps the
        // screen on.
        assertEquals(Color.BLUE, ((ColorDrawable) paris.findViewById(R.id.ll_sub_rootview).getBackground()).getColor());
        assertTrue((((WindowManager.LayoutParams) paris.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // The foreground notification's first action is Stop all, whose PendingIntent carries
        // ACTION_CANCEL_ALL back to the service.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(app().getString(R.string.stopall), notification.actions[0].title.toString());
        Intent stopAll = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals("ACTION_CANCEL_ALL", stopAll.getAction());
        List<String> refreshes = new ArrayList<>();
        // Collects the refresh broadcasts sent to the list screen during Stop all.
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshes.add(intent.getStringExtra("key"));
            }
        }, new IntentFilter("intentKey"));
        // Delivers the Stop all intent as a third command, as the notification would.
        controller.withIntent(stopAll).startCommand(0, 3);
        idle();
        assertTrue(windows().isEmpty());
        // One refresh per stopped clock.
        assertEquals(Arrays.asList("fromclockservice", "fromclockservice"), refreshes);
        // Every stored clock ends hidden with a Stop log entry, and the service stops itself.
        for (ClockRecord clock : db.getClocks()) {
            assertEquals(0, clock.status);
            assertEquals("Stop", db.getClockLogs(clock.clockId).get(0).status);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        // After destroy, a text_sec overwritten by hand stays as set through 300 ms, so nothing is
        // still updating the views.
        controller.destroy();
        ((TextView) tokyo.findViewById(R.id.text_sec)).setText("--");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("--", text(tokyo, R.id.text_sec)); // no tick loop outlives the service
        service.onStartCommand(null, Service.START_FLAG_RETRY, 4); // a sticky restart shows nothing
        assertTrue(windows().isEmpty());
    }

    // How-to overlay, drag, lock position, long press, and stopping from the list
    @Test
    public void floatingClockIsDraggedLockedAndRemovedThroughItsOverlays() {
        ShadowSettings.setCanDrawOverlays(true);
        // Two hidden clocks; B is inserted last, so it is row 0.
        storeClock(app(), "A", "a", 0);
        int b = storeClock(app(), "B", "b", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ClockListFragment list = clockList(main);
        tap(row(list.clockRecycler, 0));
        ServiceController<TempFloatingClockService> controller =
                Robolectric.buildService(TempFloatingClockService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        TempFloatingClockService service = controller.get();
        View clock = service.addedViews.get(0);
        // With no clockkey stored, the how-to overlay is added after the clock, at index 1.
        View howTo = windows().get(1);
        // Its do-not-show switch stores clockkey 1 at once, and OK removes only the how-to
        // overlay.
        howTo.findViewById(R.id.switch_donotshow).performClick();
        assertEquals(1, app().getSharedPreferences("howtouseclock", 0).getInt("clockkey", 0));
        howTo.findViewById(R.id.dialog_ok).performClick();
        assertEquals(Collections.singletonList(clock), windows());

        // A drag of (+60, +40) moves the window from (300, 300) to (360, 340); on release the
        // position is saved under keys ending in B's id.
        touch(clock, MotionEvent.ACTION_DOWN, 100, 100);
        touch(clock, MotionEvent.ACTION_MOVE, 160, 140);
        touch(clock, MotionEvent.ACTION_UP, 160, 140);
        WindowManager.LayoutParams place = (WindowManager.LayoutParams) clock.getLayoutParams();
        assertEquals(360, place.x);
        assertEquals(340, place.y);
        SharedPreferences settings = app().getSharedPreferences("settingspreference", 0);
        assertEquals(360, settings.getInt("key_lockposition_x_clock" + b, 0));
        assertEquals(340, settings.getInt("key_lockposition_y_clock" + b, 0));

        // Holding for a second before release is a long press and adds the remove overlay, whose
        // cancel removes only that overlay.
        touch(clock, MotionEvent.ACTION_DOWN, 160, 140);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(clock, MotionEvent.ACTION_UP, 160, 140);
        View remove = windows().get(1);
        assertEquals(app().getString(R.string.dialog_text), text(remove, R.id.dialog_subtext));
        remove.findViewById(R.id.dialog_cancel).performClick();
        assertEquals(Collections.singletonList(clock), windows());

        tap(row(list.clockRecycler, 0)); // hide from the list: confirm overlay first
        // The list's hide intent is passed to the service by hand; only OK on the service's
        // confirm overlay removes the clock, sets status 0 and logs Stop.
        controller.withIntent(shadowOf(main).getNextStartedService()).startCommand(0, 2);
        windows().get(1).findViewById(R.id.dialog_ok).performClick();
        idle();
        assertTrue(windows().isEmpty());
        assertEquals(0, list.clocks.get(0).status);
        assertEquals("Stop", new SmartFloatingDbHelper(app()).getClockLogs(b).get(0).status);

        settings.edit().putBoolean("key_lockposition", true).commit(); // B opens locked at its own spot
        tap(row(list.clockRecycler, 0));
        controller.withIntent(shadowOf(main).getNextStartedService()).startCommand(0, 3);
        // With the lock on, a drag of (+80, +80) leaves the window at B's saved (360, 340).
        clock = windows().get(0);
        touch(clock, MotionEvent.ACTION_DOWN, 10, 10);
        touch(clock, MotionEvent.ACTION_MOVE, 90, 90);
        touch(clock, MotionEvent.ACTION_UP, 90, 90);
        place = (WindowManager.LayoutParams) clock.getLayoutParams();
        assertEquals(360, place.x);
        assertEquals(340, place.y);

        menu(list, 0, R.id.ll3); // delete from the list: removed at once
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // The delete-hide intent removes the window with no confirm overlay.
        controller.withIntent(shadowOf(main).getNextStartedService()).startCommand(0, 4);
        assertTrue(windows().isEmpty());
    }

    @Test
    public void clockLogListsThatClocksEntriesNewestFirst() throws Exception {
        // Logs for Desk and Other are interleaved, so the screen must filter by the id passed in
        // clocktb_clockid.
        int desk = storeClock(app(), "Desk", "d", 0);
        int other = storeClock(app(), "Other", "o", 0);
        SmartFloatingDbHelper db = new SmartFloatingDbHelper(app());
        db.insertClockLog("Start", desk);
        db.insertClockLog("Start", other);
        db.insertClockLog("Stop", desk);
        LogClockActivity log = Robolectric.buildActivity(LogClockActivity.class,
                new Intent(app(), LogClockActivity.class).putExtra("clocktb_clockid", desk)).setup().get();
        RecyclerView rows = log.findViewById(R.id.rv_log);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Stop", text(row(rows, 0), R.id.textview_status));
        assertEquals("Start", text(row(rows, 1), R.id.textview_status));
        String stored = db.getClockLogs(desk).get(0).time; // local "yyyy-MM-dd HH:mm:ss"
        // The date column is the stored text's first ten characters; the time column is its
        // HH:mm:ss part shown as hh:mm:ss with AM or PM in the default locale.
        assertEquals(stored.substring(0, 10), text(row(rows, 0), R.id.textview_date));
        assertEquals(new SimpleDateFormat("hh:mm:ss a").format(new SimpleDateFormat("HH:mm:ss").parse(stored.substring(11))),
                text(row(rows, 0), R.id.textview_time));
        assertEquals(View.GONE, log.findViewById(R.id.empty_log_view).getVisibility());

        // A clock with no log rows shows the empty view and hides the list.
        int silent = storeClock(app(), "Silent", "s", 0);
        LogClockActivity empty = Robolectric.buildActivity(LogClockActivity.class,
                new Intent(app(), LogClockActivity.class).putExtra("clocktb_clockid", silent)).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_log_view).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.rv_log).getVisibility());
    }

    // A log time stored in 24-hour form at noon shows as PM
    @Test
    public void clockLogShowsANoonEntryAsPm() {
        int desk = storeClock(app(), "Desk", "d", 0);
        SmartFloatingDbHelper db = new SmartFloatingDbHelper(app());
        db.insertClockLog("Start", desk);
        // The update has no WHERE clause; only Desk's one row exists here, so it pins that entry
        // to 12:05:09.
        db.getWritableDatabase().execSQL("UPDATE clocklog_tb SET timestamp = '2024-01-31 12:05:09'");
        LogClockActivity log = Robolectric.buildActivity(LogClockActivity.class,
                new Intent(app(), LogClockActivity.class).putExtra("clocktb_clockid", desk)).setup().get();
        // Hour 12 in 24-hour form is 12 PM, not 00 or AM.
        assertEquals("12:05:09 PM", text(row(log.findViewById(R.id.rv_log), 0), R.id.textview_time));
    }

    // A shown clock's menu offers a visible Stop entry
    @Test
    public void shownClocksMenuShowsItsStopEntry() {
        // Status 1 marks the clock as shown.
        storeClock(app(), "Desk", "d", 1);
        ClockListFragment list = clockList(Robolectric.buildActivity(MainActivity.class).setup().get());
        row(list.clockRecycler, 0).findViewById(R.id.option_menu_ll).performClick();
        // The row's option menu opens as a popup window; its content view holds the entries.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Stop", text(menu, R.id.menu1));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menu1).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menu1img).getVisibility());
    }

    // A clock page whose view was re-created no longer reloads its old list
    @Test
    public void recreatedClockPageLeavesNoStaleRefreshReceiver() {
        // setup brings the activity to resumed; recreate destroys it and builds a new MainActivity
        // with a new clock page.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        ClockListFragment old = clockList(home.get());
        home.recreate();
        storeClock(app(), "Desk", "d", 0);
        // A refresh broadcast of the kind the service sends after a stop.
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("intentKey").putExtra("key", "fromclockservice"));
        idle();
        // The old page's list stays empty, so its receiver no longer reacts, while the new page
        // reloads and finds the clock.
        assertTrue(old.clocks.isEmpty());
        assertEquals(1, clockList(home.get()).clocks.size());
    }

    /**
     * The Robolectric application, the context for the database, preferences and system services.
     */
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper's due tasks without moving the clock.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user's tap, a second after the last one (the screens drop taps within 1 s). */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        idle();
    }

    static String text(Object parent, int id) {
        // Accepts an activity or any view as the root to search, so texts can be read from
        // screens, rows, dialogs and overlays alike.
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** Row view at an adapter position, after the list has been laid out. */
    static View row(RecyclerView list, int position) {
        // Idling first lets the RecyclerView lay out; a position with no bound holder makes the
        // lookup return null and the itemView access throw.
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger tapping a seek bar at its left or right end (this sets the end value and stops tracking). */
    static void tapBar(SeekBar bar, boolean rightEnd) {
        // x is 0 or the bar's full width; the down and up share that x, 50 ms apart, with no move
        // between them.
        float x = rightEnd ? bar.getWidth() : 0;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 1, 0));
    }

    static ClockListFragment clockList(MainActivity main) {
        // Idling lets pending fragment transactions commit before the fragment list is searched.
        idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ClockListFragment) {
                return (ClockListFragment) fragment;
            }
        }
        // A MainActivity without a ClockListFragment fails the test.
        throw new AssertionError("no clock page");
    }

    /** Opens a row's menu and taps one of its entries (ll1 Start/Stop .. ll6 Show log); returns the menu. */
    static View menu(ClockListFragment list, int position, int entry) {
        row(list.clockRecycler, position).findViewById(R.id.option_menu_ll).performClick();
        // The latest popup is the menu just opened by the click above.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The content view is still readable after the click, so callers can check a label such as
        // Start or Stop.
        menu.findViewById(entry).performClick();
        idle();
        return menu;
    }

    static Intent showIntent(ClockRecord clock, int pos) {
        // The extras a list tap puts on a show intent, built directly so a test can start the
        // service for any stored clock.
        return new Intent(app(), TempFloatingClockService.class).putExtra("clock_model", clock).putExtra("action", "show").putExtra("pos", pos);
    }

    /** The overlay windows on screen (activities, dialogs and popups left out). */
    static List<View> windows() {
        List<View> overlays = new ArrayList<>();
        WindowManager wm = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            // Only windows of the overlay type are kept.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    static void touch(View view, int action, float x, float y) {
        // Down time equals event time, which is enough for the single-pointer drags and presses
        // used here.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    static String twoDigits(int value) {
        // Zero-pads to two digits, e.g. 7 becomes "07", matching the clock's hour text.
        return String.format("%02d", value);
    }

    /** Stores a clock row as the editor would (blue, white text, Paris, size 12, 24 h, name shown). */
    static int storeClock(Context context, String name, String description, int status) {
        // status 0 stores a hidden clock and 1 a shown one; the return value is the row id from
        // insert, which getClocks later reports as clockId.
        ContentValues values = new ContentValues();
        values.put("clock_cname", name);
        values.put("clock_status", status);
        values.put("clock_bgcolor", Color.BLUE);
        values.put("clock_padding", 20);
        values.put("clock_radius", 10);
        values.put("clock_size", 12);
        values.put("clock_is12hour", 0);
        values.put("clock_isshowsec", 1);
        values.put("clock_isshowdate", 1);
        values.put("clock_isshowbat", 1);
        values.put("clock_txtcolor", Color.WHITE);
        values.put("clock_fontstyle", "fonts/font1.ttf");
        values.put("clock_description", description);
        values.put("clock_fontposition", 0);
        values.put("clock_time", "Europe/Paris");
        values.put("clock_timeposition", 3);
        values.put("clock_isshowname", 1);
        values.put("clock_isshowdesc", 0);
        SQLiteDatabase db = new SmartFloatingDbHelper(context).getWritableDatabase();
        int id = (int) db.insert("clock_tb", null, values);
        // Closes this connection; later reads open their own helper.
        db.close();
        return id;
    }
}
