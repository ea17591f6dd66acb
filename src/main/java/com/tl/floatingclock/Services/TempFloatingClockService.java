/*
 * Runs a foreground service that puts floating clock windows over other apps, driven by start
 * intents that carry a clock record and a "show" or "hide" action. onStartCommand posts the
 * ongoing notification and reads settings and extras, then either builds and attaches a window
 * through showClock and addClockView, or takes one down through showRemoveDialog and removeClock.
 * A stop-all action from the notification goes to cancelAll and is passed on to the stopwatch and
 * timer services. Removing a clock saves status 0 to the database, sends a local broadcast and
 * logs a stop entry. Every clock ticks on one shared Handler, so clearing that handler stops all
 * of them at once.
 */
package com.tl.floatingclock.Services;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.floating.stopwatch.FloatingClockTouchListener;
import app.listener.ClockChangeListener;
import app.db.SmartFloatingDbHelper;
import app.db.model.ClockRecord;
import app.model.FloatingWindowParams;
import app.click.ClockRemoveListener;
import app.click.ClockToggleListener;
import app.util.AppUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.tl.floatingclock.Activity.MainActivity;
import com.tl.floatingclock.MyPreferences.MyPreferencesManager;
import com.tl.floatingclock.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Foreground service that shows one overlay window per clock. Each shown clock adds an entry to
 * clockViews (FloatingWindowParams holding the clock id), to clockModels and to
 * addedViews. The static instance is set on every start command so other components can reach the
 * running service.
 */
public class TempFloatingClockService extends Service implements ClockChangeListener {
    /**
     * Position from the latest start intent's "pos" extra (-1 when absent); cancelAll broadcasts
     * this one value for every clock it stops.
     */
    public int positionvalue;
    public int clockid;
    /**
     * Record from the latest "clock_model" extra; showClock and removeClock get it as an argument
     * rather than reading this field.
     */
    public ClockRecord clockModel;
    public WindowManager windowManager;
    /**
     * These view fields point at the clock inflated most recently, because each showClock call
     * overwrites them; earlier windows keep their views only through clockViews and addedViews.
     */
    public LinearLayout batteryLayout;
    public LinearLayout subRootLayout;
    public LinearLayout clockNameLayout;
    public TextView dateText;
    public TextView col1Text;
    public TextView col2Text;
    public TextView batteryText;
    public TextView amPmText;
    public TextView hoursText;
    public TextView minText;
    public TextView secondsText;
    public TextView clockName;
    public CardView batteryCard;
    public CardView rootCard;
    public Typeface typeface;
    /**
     * Created lazily by the first startTimeUpdates call, so it stays null until a clock is shown;
     * onDestroy and removeClock check for null before clearing it.
     */
    public Handler handler;
    public Vibrator vibrator;
    /**
     * Set up in onCreate, then replaced by the centered dialog params in showClock's how-to dialog
     * and in showRemoveDialog; clock windows never use it, since addClockView builds their own
     * params.
     */
    public WindowManager.LayoutParams layoutParams;
    public Runnable timeUpdater;

    public int preferenceMode = Context.MODE_PRIVATE;
    /**
     * Read on each start command with a default of true; addClockView unboxes it to decide on
     * FLAG_KEEP_SCREEN_ON, so it has to be set before any clock is added.
     */
    public Boolean keepScreenOn;
    /**
     * Assigned by showClock before it calls addClockView, which reads this field and its tag
     * instead of taking the view as a parameter.
     */
    public View clockView;
    /**
     * Set true when the user cancels the remove dialog, and reset to false whenever a clock is
     * removed or stop-all runs.
     */
    public boolean dismissed = false;
    public static TempFloatingClockService instance;

    /**
     * Entries are appended to clockViews and clockModels together in addClockView, and to
     * addedViews in showClock once the window is attached. removeClock deletes the same index from
     * all three, and cancelAll walks addedViews using clockModels' indexes, so the three lists
     * have to stay the same length and order.
     */
    public ArrayList<FloatingWindowParams> clockViews = new ArrayList<>();
    public ArrayList<ClockRecord> clockModels = new ArrayList<>();
    public ArrayList<View> addedViews = new ArrayList<>();
    public SmartFloatingDbHelper clockStore;

    /**
     * State for the native ad shown inside the remove dialog; removeDialogView is kept in a field
     * so the asynchronous ad callback can find the dialog's ad container.
     */
    public NativeAdLayout adLayout;
    public View removeDialogView;
    public NativeAd nativeAd;
    public LinearLayout nativeAdView;
    public ColorDrawable adBackground;
    public TemplateView templateView;


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; all work arrives through start intents.
        return null;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // From API 26 overlays must use TYPE_APPLICATION_OVERLAY; older releases use TYPE_PHONE.
        // The two flags let touches outside the window reach the app underneath and keep the
        // window from taking key focus.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format =
                PixelFormat.TRANSLUCENT;
        layoutParams.gravity =
                Gravity.LEFT | Gravity.TOP;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With LEFT|TOP gravity these are pixel offsets from the screen's top-left corner.
        layoutParams.x = 300;
        layoutParams.y = 300;
    }

    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Set first, so other components can reach this service while the rest of the start
        // command is still running.
        instance = this;
        Log.e("Hellooservice", "starting 1");
        // The channel has to exist before the builder below uses the same id; from API 26 a
        // notification on a missing channel is not shown.
        AppUtils.createNotificationChannel(this, "com.tsfloating.smart");


        final PendingIntent pendingIntent = PendingIntent.getActivity(TempFloatingClockService.this, 0, new Intent(TempFloatingClockService.this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // Targets this same service with the action that cancelAll checks, so the notification's
        // stop-all button comes back through onStartCommand.
        Intent closeIntent = new Intent(this, TempFloatingClockService.class);
        closeIntent.setAction("ACTION_CANCEL_ALL");
        PendingIntent cancelintent;
        // From API 26 the service is started with getForegroundService, because a background app
        // cannot start it as a plain service; it then calls startForeground on that start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            cancelintent = PendingIntent.getForegroundService(this, 12121, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            cancelintent = PendingIntent.getService(this, 12121, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(this, "com.tsfloating.smart");
        notificationCompat.setContentTitle("App is running in background");
        notificationCompat.setSmallIcon(R.drawable.ic_floatingicon);
        notificationCompat.setContentIntent(pendingIntent);
        notificationCompat.addAction(R.drawable.ic_floatingicon, getString(R.string.stopall), cancelintent);

        Notification notification = notificationCompat.build();
        // Called on every start command with the same id 12121, so each intent refreshes one
        // notification rather than adding another.
        startForeground(12121, notification);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        SharedPreferences sharedPreferences = getSharedPreferences("settingspreference", preferenceMode);
        if (sharedPreferences != null) {
            keepScreenOn = sharedPreferences.getBoolean("key_keepscreenon", true);
        }

        // A new database helper is made on every start command; later saves and logs use whichever
        // one is current.
        clockStore = new SmartFloatingDbHelper(this);

        // Expected extras are "clock_model" (a serialized ClockRecord), "action" ("show" or
        // "hide") and "pos" (-1 when absent). Without a model, nothing is shown; a sticky restart
        // brings a null intent and so no model.
        Bundle bundle = intent != null ? intent.getExtras() : null;
        if (bundle != null) {
            clockModel = (ClockRecord) bundle.getSerializable("clock_model");
            if (clockModel != null) {
                String action = intent.getStringExtra("action");
                // Copies the record's settings into locals for showClock; the 0/1 flags (is12Hour,
                // showSeconds, showDate, showBattery, showName) are passed through unchanged.
                int color = clockModel.backgroundColor;
                positionvalue = intent.getIntExtra("pos", -1);
                int padding = clockModel.padding;
                int textsize = clockModel.textSize;
                int cornerradius = clockModel.radius;
                clockid = clockModel.clockId;
                int hoursystem = clockModel.is12Hour;
                int seconds = clockModel.showSeconds;
                int date = clockModel.showDate;
                int showbattery = clockModel.showBattery;
                int textcolor = clockModel.textColor;
                String font = clockModel.fontPath;
                String timezone = clockModel.timeZone;
                int shownamelist = clockModel.showName;
                String customclockname = clockModel.clockName;
                // A null action skips the switch, so the intent only acts through cancelAll below.
                if (action != "" && action != null) {
                    switch (action) {
                        case "hide":
                            // A value of 0 asks the user through the remove overlay first; any
                            // other value removes the window at once.
                            if (AppUtils.floatingEnabled) {
                                // The default of 0 applies when the extra is absent, so a plain
                                // hide request asks for confirmation.
                                int isfromdelete = intent.getIntExtra("isfromdelete", 0);
                                if (isfromdelete == 0) {
                                    showRemoveDialog(clockModel, clockid, positionvalue, isfromdelete);
                                } else {
                                    removeClock(clockModel, clockid, positionvalue);
                                }
                            }
                            break;

                        case "show":
                            // Below API 23 the overlay permission is granted at install; from API
                            // 23 a show request without it is dropped without any message.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
                                showClock(clockModel, positionvalue, clockid, color, padding, textsize, cornerradius, hoursystem, seconds, date, showbattery, textcolor, font, timezone, shownamelist, customclockname);
                            }
                            break;
                    }
                }

            }
        }
        // Runs for every intent after the show/hide handling, but acts only when the intent action
        // is ACTION_CANCEL_ALL, which is set on the notification's button and not on show/hide
        // intents.
        cancelAll(intent);
        // The same intent is passed on to the stopwatch service and to the timer service, each
        // when it is running, so that the notification's stop-all action reaches them too.
        if (TempFloatingStopwatchService.instance != null
                && TempFloatingStopwatchService.instance.isServiceRunning(TempFloatingStopwatchService.class, this)) {
            TempFloatingStopwatchService.instance.handleCancelAll(intent);
        }else {
            Log.d("12345", "onStartCommand: "+intent);
            Log.d("12345", "onStartCommand: "+intent);
        }
        if (TempFloatingTimerService.instance != null) {
            if (TempFloatingTimerService.instance.isServiceRunning(TempFloatingTimerService.class, this)) {
                TempFloatingTimerService.instance.handleCancelAll(intent);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * For the stop-all action: detaches every clock window, saves each record with status 0,
     * broadcasts, logs a stop entry, then clears the three lists. With two clocks this makes two
     * database updates, two broadcasts carrying the same positionvalue and two log rows. With an
     * empty list nothing is detached and no stop is requested.
     */
    public void cancelAll(Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            if (action.equals("ACTION_CANCEL_ALL")) {
                Log.e("Hellooservice", "onStartCommand: clicked 1 :" + clockModels.size());
                if (clockModels != null) {
                    for (int i = 0; i < clockModels.size(); i++) {
                        dismissed = false;
                        AppUtils.floatingEnabled = true;
                        if (addedViews != null) {
                            // Only a view that is still attached (has a parent) is passed to
                            // removeView, since removeView on a view that is not attached throws.
                            if (addedViews.get(i) != null) {
                                if (addedViews.get(i).getParent() != null) {
                                    windowManager.removeView(addedViews.get(i));
                                }
                            }
                        }
                        saveClock(clockModels.get(i), 0);
                        sendBroadcastUpdate("fromclockservice", positionvalue);
                        clockStore.insertClockLog(getResources().getString(R.string.clock_stop), clockModels.get(i).clockId);
                        // The stop requests are issued once per clock inside the loop; the loop
                        // and the clears below still finish, because onDestroy is only delivered
                        // after this call returns.
                        stopForeground(true);
                        stopSelf();
                    }
                    clockViews.clear();
                    clockModels.clear();
                    addedViews.clear();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Also drops the foreground notification when the system destroys the service.
        super.onDestroy();
        // Stops every clock's tick loop; they all run on the one handler.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        stopForeground(true);
        stopSelf();
    }

    /**
     * Looks up the window whose FloatingWindowParams.clockId equals clockId. Only an attached view
     * is removed, saved with status 0, broadcast and logged.
     */
    public void removeClock(ClockRecord clockRecord, int clockId, int pos) {
        // Example: with ids [4, 7, 9] and clockId 7, the match is at j = 1; that index is removed
        // from all three lists, which become [4, 9], and the record is saved as stopped.
        if (clockViews.size() > 0) {
            for (int j = 0; j < clockViews.size(); j++) {
                if (clockViews.get(j).clockId == clockId && clockViews.get(j).view != null) {
                    // A matching view that is no longer attached is left in the lists untouched.
                    if (clockViews.get(j).view.getParent() != null) {
                        windowManager.removeView(clockViews.get(j).view);
                        clockViews.remove(clockViews.get(j));
                        clockModels.remove(j);
                        addedViews.remove(j);
                        saveClock(clockRecord, 0);
                        // Listeners registered for the local "intentKey" broadcast receive
                        // "fromclockservice" and the list position, so they can refresh that
                        // clock's row.
                        sendBroadcastUpdate("fromclockservice", pos);
                        clockStore.insertClockLog(getResources().getString(R.string.clock_stop), clockRecord.clockId);
                        dismissed = false;
                        AppUtils.floatingEnabled = true;
                        // When the last window is gone, every tick loop on the shared handler is
                        // cancelled and the service stops itself.
                        if (clockViews.size() <= 0) {
                            if (handler != null) {
                                handler.removeCallbacksAndMessages(null);
                                Log.e("listlay", "on stop timer floating window size 0");
                            }
                            stopForeground(true);
                            stopSelf();
                            Log.e("list", "on stop timer floating window size 0");
                        }

                    }
                }
            }
        }
    }


    @SuppressLint("WrongConstant")
    public void showClock(ClockRecord clockModel, int positionvalue, int clockid, int color, int padding, int textsize, int cornerradius, int hoursystem, int seconds, int date, int showbattery, int textcolor, String font, String timezone, int shownamelist, String customclockname) {
        // Inflated with no parent because it is attached as its own window through WindowManager,
        // not into a view hierarchy.
        clockView = LayoutInflater.from(this).inflate(R.layout.tempclock_display, null);
        // The tag is read back in addClockView as the id stored in FloatingWindowParams.clockId,
        // which removeClock and the loop below match on.
        clockView.setTag(clockid);
        rootCard = (CardView) clockView.findViewById(R.id.ll_fc_rootview);
        subRootLayout = (LinearLayout) clockView.findViewById(R.id.ll_sub_rootview);
        batteryCard = (CardView)  clockView.findViewById(R.id.ll_fc_batterycardview);
        batteryLayout = (LinearLayout) clockView.findViewById(R.id.ll_batteryview);
        clockNameLayout = (LinearLayout) clockView.findViewById(R.id.ll_clocknameview);
        clockName = (TextView) clockView.findViewById(R.id.text_floatclockname);
        dateText = (TextView) clockView.findViewById(R.id.text_date);
        batteryText = (TextView) clockView.findViewById(R.id.text_battery);
        amPmText = (TextView) clockView.findViewById(R.id.text_ampm);
        col1Text = (TextView) clockView.findViewById(R.id.text_col1);
        col2Text = (TextView) clockView.findViewById(R.id.text_col2);
        hoursText = (TextView) clockView.findViewById(R.id.text_hrs);
        minText = (TextView) clockView.findViewById(R.id.text_min);
        secondsText = (TextView) clockView.findViewById(R.id.text_sec);

        // The loop is started while the date and battery fields still point at this clock's views,
        // so the closure keeps them even after a later clock overwrites the fields.
        startTimeUpdates(hoursystem, hoursText, minText, secondsText, amPmText, timezone);

        subRootLayout.setBackgroundColor(color);
        batteryLayout.setBackgroundColor(color);

        subRootLayout.setPadding(padding, padding, padding, padding);
        rootCard.setRadius(cornerradius);
        batteryCard.setRadius(cornerradius);

        // Time digits, colons and AM/PM use textsize + 15 sp, while battery, name and date use
        // textsize itself; with textsize 10 that gives 25 sp and 10 sp.
        hoursText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize + 15);
        minText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize + 15);
        secondsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize + 15);
        amPmText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize + 15);
        col1Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize + 15);
        col2Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize + 15);
        batteryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
        clockName.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);


        dateText.setTextColor(textcolor);
        hoursText.setTextColor(textcolor);
        minText.setTextColor(textcolor);
        secondsText.setTextColor(textcolor);
        amPmText.setTextColor(textcolor);
        col1Text.setTextColor(textcolor);
        col2Text.setTextColor(textcolor);
        batteryText.setTextColor(textcolor);
        clockName.setTextColor(textcolor);

        // font is a path inside the app's assets.
        typeface = Typeface.createFromAsset(getAssets(), font);

        dateText.setTypeface(typeface);
        hoursText.setTypeface(typeface);
        minText.setTypeface(typeface);
        secondsText.setTypeface(typeface);
        amPmText.setTypeface(typeface);
        col1Text.setTypeface(typeface);
        col2Text.setTypeface(typeface);
        batteryText.setTypeface(typeface);
        clockName.setTypeface(typeface);

        // When the name equals the default name string, the name view is cleared instead of
        // showing that text.
        if (customclockname.equals(getResources().getString(R.string.eclock_sh_name))) {
            clockName.setText(null);
        } else {
            clockName.setText(customclockname);
        }


        // Each visibility flag shows its part only for the value 1; any other value hides it.
        // Hiding seconds also hides the second colon, col2Text.
        if (seconds == 1) {
            secondsText.setVisibility(View.VISIBLE);
            col2Text.setVisibility(View.VISIBLE);
        } else {
            secondsText.setVisibility(View.GONE);
            col2Text.setVisibility(View.GONE);
        }

        if (date == 1) {
            dateText.setVisibility(View.VISIBLE);
        } else {
            dateText.setVisibility(View.GONE);
        }

        if (showbattery == 1) {
            batteryCard.setVisibility(View.VISIBLE);
        } else {
            batteryCard.setVisibility(View.GONE);
        }

        if (shownamelist == 1) {
            clockNameLayout.setVisibility(View.VISIBLE);
        } else {
            clockNameLayout.setVisibility(View.GONE);
        }

        // After addClockView appends the entry, the loop attaches every entry whose id equals
        // clockid, giving each its touch listener and recording the attached view in addedViews.
        addClockView(clockModel, clockid, positionvalue);
        if (clockViews.size() > 0) {
            for (int j = 0; j < clockViews.size(); j++) {
                if (clockViews.get(j).clockId == clockid) {
                    clockViews.get(j).view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.e("sclick", "singleClick: ");
                        }
                    });
                    // The touch listener was built in addClockView with this window's own layout
                    // params and clockView.
                    clockViews.get(j).view.setOnTouchListener(clockViews.get(j).listener);
                    windowManager.addView(clockViews.get(j).view, clockViews.get(j).layoutParams);
                    if (addedViews != null) {
                        addedViews.add(clockViews.get(j).view);
                    }
                }
            }

        }
        // The how-to-use dialog shows only while the stored "clockkey" is 0 and
        // AppUtils.clockEnabled is true. That flag is cleared at once, so later clocks shown in
        // the same process do not show it again.
        SharedPreferences preferences = getSharedPreferences("howtouseclock", Context.MODE_PRIVATE);
        int showHowtoUse = preferences.getInt("clockkey", 0);

        boolean clockEnabled = AppUtils.clockEnabled;
        if (showHowtoUse == 0) {
            if (clockEnabled == true) {
                AppUtils.clockEnabled = false;
                SharedPreferences.Editor editor = getSharedPreferences("howtouseclock", Context.MODE_PRIVATE).edit();
                final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_howtouse, null);
                // Replaces the shared layoutParams field with centered dialog params; clock
                // windows are unaffected because each keeps its own params from addClockView.
                layoutParams = new WindowManager.LayoutParams();

                layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
                layoutParams.format = PixelFormat.TRANSLUCENT;
                layoutParams.gravity =
                        Gravity.CENTER;
                // Unlike the clock windows, this dialog window leaves out FLAG_NOT_FOCUSABLE, so
                // it can take input focus.
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

                windowManager.addView(dialogView, layoutParams);
                SwitchCompat switchCompat = (SwitchCompat) dialogView.findViewById(R.id.switch_donotshow);
                LinearLayout dialog_bottom_ok = dialogView.findViewById(R.id.dialog_ok);


                // The OK listener gets the dialog view so it can take the window down; the switch
                // listener gets the editor for the "howtouseclock" preferences.
                dialog_bottom_ok.setOnClickListener(new ClockRemoveListener(this, dialogView));

                switchCompat.setOnClickListener(new ClockToggleListener(this, switchCompat, editor));
            }
        }

    }

    /**
     * Only a dismiss value of 0 builds the dialog; any other value just sets
     * AppUtils.floatingEnabled and returns.
     */
    public final void showRemoveDialog(ClockRecord clockRecord, int clockId, int pos, int dismiss) {
        AppUtils.floatingEnabled = true;
        if (dismiss == 0) {

            LayoutInflater inflater = LayoutInflater.from(this);
            AdLoader adLoader = null;
            final View dialogView = inflater.inflate(R.layout.dialog_removeclock, null);
            layoutParams = new WindowManager.LayoutParams();
            this.removeDialogView = dialogView;
            layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            // An ad is requested only when the stored app list is non-null. The first entry's
            // adType "0" picks the template-view ad path; any other value picks the NativeAd path.
            if (MyPreferencesManager.loadAppLists() != null) {

                if (MyPreferencesManager.loadAppLists().get(0).adType.equals("0")) {
                    // Initialize the ads SDK, then build and load a native ad into the dialog template.
                    Context initContext = getApplicationContext();
                    OnInitializationCompleteListener initListener = new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(InitializationStatus initializationStatus) {
                        }
                    };
                    MobileAds.initialize(initContext, initListener);
                    Context appIdContext = getApplicationContext();
                    MobileAds.initialize(appIdContext, "ca-app-pub-0000000000000000~0000000000");
                    Context adContext = getApplicationContext();
                    String adUnitId = MyPreferencesManager.loadAppLists().get(0).admobNativeId;
                    // Loading is asynchronous, so this callback fills the template inside a dialog
                    // that is already on screen; the template is found through the captured
                    // dialogView.
                    UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(TempFloatingClockService.this.adBackground).build();
                            TempFloatingClockService.this.templateView = (TemplateView) dialogView.findViewById(R.id.my_template2);
                            TempFloatingClockService.this.templateView.setVisibility(View.VISIBLE);
                            TempFloatingClockService.this.templateView.setStyles(styles);
                            TempFloatingClockService.this.templateView.setNativeAd(unifiedNativeAd);
                        }
                    };
                    adLoader = new AdLoader.Builder(adContext, adUnitId).forUnifiedNativeAd(loadedListener).build();
                    adLoader.loadAd(new AdRequest.Builder().build());
                } else {
                    // Each dialog replaces the nativeAd field, so a callback from an earlier
                    // dialog's request no longer matches it.
                    nativeAd = new NativeAd(getApplicationContext(), MyPreferencesManager.loadAppLists().get(0).facebookNativeId);
                    nativeAd.setAdListener(new NativeAdListener() {
                        @Override
                        public void onMediaDownloaded(Ad ad) {
                            // Native ad finished downloading all assets
                        }

                        @Override
                        public void onError(Ad ad, AdError error) {
                            // Ad error callback
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Ignores a load for any ad other than the current nativeAd, for
                            // example one from a dialog that was opened before this one.
                            if (nativeAd == null || nativeAd != ad) {
                                return;
                            }

                            // Unregister last ad
                            nativeAd.unregisterView();

                            // Add the Ad view into the ad container.
                            adLayout = (NativeAdLayout) removeDialogView.findViewById(R.id.native_ad_container2);
                            adLayout.setVisibility(View.VISIBLE);
                            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                            nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, adLayout, false);
                            adLayout.addView(nativeAdView);

                            // Add the AdChoices icon
                            LinearLayout adChoicesContainer = (LinearLayout) nativeAdView.findViewById(R.id.ad_choices_container);
                            AdOptionsView adOptionsView = new AdOptionsView(getApplicationContext(), nativeAd, adLayout);
                            adChoicesContainer.removeAllViews();
                            adChoicesContainer.addView(adOptionsView, 0);

                            // Create native UI using the ad metadata.
                            AdIconView nativeAdIcon = (AdIconView) nativeAdView.findViewById(R.id.native_ad_icon);
                            TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
                            MediaView nativeAdMedia = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
                            TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
                            TextView nativeAdBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
                            TextView sponsoredLabel = (TextView) nativeAdView.findViewById(R.id.native_ad_sponsored_label);
                            Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);

                            // Set the Text.
                            nativeAdTitle.setText(nativeAd.getAdvertiserName());
                            nativeAdBody.setText(nativeAd.getAdBodyText());
                            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                            // INVISIBLE rather than GONE keeps the button's space in the layout
                            // when there is no call to action.
                            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                            // Register the Title and CTA button to listen for clicks.
                            List<View> clickableViews = new ArrayList<>();
                            clickableViews.add(nativeAdTitle);
                            clickableViews.add(nativeAdCallToAction);

                            // Only the title and the call-to-action button are registered as
                            // clickable; the rest of the ad view is not.
                            nativeAd.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });

                    nativeAd.loadAd();
                }
            }
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.gravity =
                    Gravity.CENTER;
            // Centered, wrap-content, and not focusable, like the clock windows.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            windowManager.addView(dialogView, layoutParams);
            LinearLayout dialogBottomOk = dialogView.findViewById(R.id.dialog_ok);
            LinearLayout dialogCancel = dialogView.findViewById(R.id.dialog_cancel);
            TextView dialogSubText = dialogView.findViewById(R.id.dialog_subtext);
            dialogSubText.setText(getResources().getString(R.string.dialog_text));

            // OK removes the clock first and then takes the dialog window down; cancel only takes
            // the dialog down and leaves the clock in place.
            dialogBottomOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeClock(clockRecord, clockId, pos);
                    windowManager.removeView(dialogView);
                }
            });
            dialogCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    windowManager.removeView(dialogView);
                    dismissed = true;
                    AppUtils.floatingEnabled = true;
                }
            });
        }

    }

    /**
     * Each clock gets its own new LayoutParams, so moving one window does not move the others.
     */
    public void addClockView(final ClockRecord clockModel, final int clockid, final int positionvalue) {
        WindowManager.LayoutParams layoutParam = new WindowManager.LayoutParams();
        layoutParam.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        layoutParam.format =
                PixelFormat.TRANSLUCENT;
        layoutParam.gravity =
                Gravity.LEFT | Gravity.TOP;
        // keepScreenOn is unboxed here and adds FLAG_KEEP_SCREEN_ON, which keeps the display awake
        // while this window is shown.
        if (keepScreenOn) {
            Log.e("SETTINGPREF", "onCreate: if");
            layoutParam.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        } else {
            Log.e("SETTINGPREF", "onCreate: else");
            layoutParam.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        layoutParam.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParam.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Every new clock starts at the same 300, 300 offset, so several clocks appear stacked
        // until they are moved.
        layoutParam.x = 300;
        layoutParam.y = 300;

        // The service is passed both as the Context and, as the last argument, as its
        // ClockChangeListener; the null argument is passed as it stands.
        FloatingClockTouchListener clockTouchListener = new FloatingClockTouchListener(this, layoutParam, clockView, windowManager, null, clockModel, clockid, positionvalue, this);

        if (clockViews != null) {
            // clockId receives the clock id taken from the view tag.
            FloatingWindowParams floatingWindowParams = new FloatingWindowParams(clockView, layoutParam, (int) clockView.getTag(), clockTouchListener);
            clockViews.add(floatingWindowParams);
        }
        if (clockModels != null) {
            clockModels.add(clockModel);
        }

    }

    /**
     * Changes the record's status in place before writing it, so the caller's object also ends up
     * with the new status; 0 is the value every removal path writes.
     */
    public void saveClock(ClockRecord clockModel, int status) {
        clockModel.status = status;
        clockStore.updateClock(clockModel);
    }


    public boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no cap on the number of entries returned. From API 26 the list
        // holds only the caller's own services, which includes the ones checked here.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matches on the fully qualified class name; the first match returns true.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i("Service already", "running");
                return true;
            }
        }
        Log.i("Service not", "running");
        return false;
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers in this process that registered for
     * the "intentKey" action get it.
     */
    public final void sendBroadcastUpdate(String value, int positionvalue) {
        Intent intent = new Intent("intentKey");
        intent.putExtra("key", value);
        intent.putExtra("positionvalue", positionvalue);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Each call replaces timeUpdater but every loop runs on the one handler, so
     * removeCallbacksAndMessages on it stops them all. The date and battery text go to the views
     * of the clock inflated last when the loop starts, i.e. this loop's clock.
     */
    public void startTimeUpdates(final int hoursystem, final TextView hoursView, final TextView minuteView, final TextView secondsView, final TextView amPmView, final String timezoneId) {
        // new Handler() binds to the calling thread's Looper; service callbacks run on the main
        // thread, so the ticks update views there.
        if (handler == null) {
            handler = new Handler();
        }
        final TextView dateView = dateText, batteryView = batteryText;
        timeUpdater = new Runnable() {
            @SuppressLint("WrongConstant")
            @Override
            public void run() {
                // A fresh calendar in the clock's zone is built on each tick; TimeZone.getTimeZone
                // falls back to GMT for an id it does not recognize.
                Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone(timezoneId));
                Date myDate = new Date();
                calendar.setTimeInMillis(myDate.getTime());

                // The date text uses the day-month-year pattern in the same zone as the digits, so
                // a clock set to another zone shows that zone's date.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                dateFormat.setTimeZone(TimeZone.getTimeZone(timezoneId));
                // Calendar.AM_PM is 0 for AM and 1 for PM, which picks the string below.
                int aM_PM = calendar.get(Calendar.AM_PM);

                // hoursystem 1 means 12-hour display using Calendar.HOUR (0–11, with 0 shown as 12),
                // so 13:05:09 shows "01" "05" "09" with PM, and noon shows "12". Any other value
                // uses HOUR_OF_DAY and shows "13".
                if (hoursystem == 1) {
                    hoursView.setText(String.format("%02d", calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR)));
                    minuteView.setText(String.format("%02d", calendar.get(Calendar.MINUTE)));
                    secondsView.setText(String.format("%02d", calendar.get(Calendar.SECOND)));
                } else {
                    hoursView.setText(String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)));
                    minuteView.setText(String.format("%02d", calendar.get(Calendar.MINUTE)));
                    secondsView.setText(String.format("%02d", calendar.get(Calendar.SECOND)));
                }

                dateView.setText(dateFormat.format(calendar.getTime()));
                BatteryManager bm = (BatteryManager) getSystemService(BATTERY_SERVICE);
                // Battery capacity as a whole percent; 57 is shown as " 57%".
                int batLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                batteryView.setText(" " + batLevel + "%");
                String am_pm = (aM_PM == 1 ? getResources().getString(R.string.clock_pm) : getResources().getString(R.string.clock_am));
                amPmView.setText(am_pm);

                DateFormat.is24HourFormat(getApplicationContext());
                // AM/PM is visible only in 12-hour mode.
                if (hoursystem == 1) {
                    amPmView.setVisibility(View.VISIBLE);
                } else {
                    amPmView.setVisibility(View.GONE);
                }
                // Reposts itself every 100 ms, so each change of second shows within a tenth of a
                // second; the loop runs until the handler's callbacks are cleared.
                handler.postDelayed(this, 100);
            }
        };
        // The first tick comes 100 ms after start, so the digits keep their layout text until
        // then.
        handler.postDelayed(timeUpdater, 100);

    }
}
