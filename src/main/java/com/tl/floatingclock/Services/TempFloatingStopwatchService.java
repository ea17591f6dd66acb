/*
 * Runs a foreground service that shows each requested stopwatch in its own overlay window and
 * removes those windows again. onStartCommand posts the ongoing notification and loads the
 * keep-screen-on setting. It then reads a serialized StopwatchModel and a "show" or "hide" action
 * from the intent extras. showStopwatch inflates and styles the views, addFloatingWindow wraps
 * them in a FloatingWindowHolder, and the holder's view is attached to the window manager.
 * floatingWindows, stopwatches and addedViews each gain one entry per shown window and lose
 * entries at the same index on removal. Each shown removal path sets the model's status to 0,
 * sends a local broadcast and stops the service once no window is left.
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
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.floating.stopwatch.FloatingStopwatchListener;
import app.listener.ValueListener;
import app.model.FloatingWindowHolder;
import app.click.StopwatchRemoveListener;
import app.click.StopwatchToggleListener;
import app.util.AppUtils;
import app.db.SmartFloatingDbHelper;
import app.db.model.StopwatchModel;

import com.tl.floatingclock.Activity.MainActivity;
import com.tl.floatingclock.R;

import java.util.ArrayList;

/**
 * The service passes itself as the trailing ValueListener argument to each
 * FloatingStopwatchListener it creates.
 */
public class TempFloatingStopwatchService extends Service implements ValueListener {
    public WindowManager windowManager;
    public Vibrator vibrator;
    /**
     * These view fields are overwritten each time showStopwatch inflates a layout, so they point
     * at the most recent window; earlier windows are reached through their holders.
     */
    public LinearLayout batteryView, subRootView, timerNameView;
    public TextView hoursText, minText, secText, millisecText, col1Text, col2Text, col3Text, batteryText, floatTimerName;
    public Typeface typeface;
    /**
     * First set in onCreate, then replaced by the dialog params in showStopwatch and
     * hideStopwatch; stopwatch windows use their own params from addFloatingWindow.
     */
    public WindowManager.LayoutParams layoutParams;
    /**
     * Stays null until onStartCommand reads the settings preference, which must happen before
     * addFloatingWindow unboxes it.
     */
    public Boolean keepScreenOn;
    /**
     * Assigned to the running service on every onStartCommand; nothing in this class resets it.
     */
    public static TempFloatingStopwatchService instance;
    public int prefsMode = Context.MODE_PRIVATE;//0 - private
    public boolean isShowing = false;
    public View rootView;
    public CardView rootCard, batteryCard;
    public StopwatchModel stopwatch;
    public SmartFloatingDbHelper store;
    /**
     * Hold the model id and list position from the latest start intent; handleCancelAll broadcasts
     * this same position for every stopwatch it stops.
     */
    public int modelId, position;
    /**
     * Holders for attached windows, kept index-aligned with stopwatches and addedViews so one
     * index removes the same window from all three.
     */
    public ArrayList<FloatingWindowHolder> floatingWindows = new ArrayList<>();
    public ArrayList<StopwatchModel> stopwatches = new ArrayList<>();

    /**
     * Started only, never bound, so no binder is returned.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Prepares default overlay params at the top-left corner, offset 300 by 300 pixels, before any
     * start command arrives.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // Overlay windows need TYPE_APPLICATION_OVERLAY from Android O on; earlier releases use
        // TYPE_SYSTEM_ALERT.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // NOT_TOUCH_MODAL lets touches outside the window reach the apps below, and NOT_FOCUSABLE
        // keeps key input away from the overlay.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.x = 300;
        layoutParams.y = 300;
    }

    /**
     * Each start builds the notification, enters the foreground, then acts on the "show" or "hide"
     * extras and finally checks for the cancel-all action.
     */
    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        instance = this;
        Log.e("Hellooservice", "starting 3");
        // The channel must exist before the builder below uses its id, or the notification cannot
        // be posted on Android O and later.
        AppUtils.createNotificationChannel(this, "com.tsfloating.smart");
        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent intent2 = new Intent(this, TempFloatingStopwatchService.class);
        // The notification's stop-all button sends this action back to this service, where
        // handleCancelAll picks it up on the next onStartCommand.
        intent2.setAction("ACTION_CANCEL_ALL");

        PendingIntent stoptimerIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later the service is restarted in the foreground, so it gets a
            // foreground-service PendingIntent; the request code matches the notification id.
            stoptimerIntent = PendingIntent.getForegroundService(this, 12121, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            stoptimerIntent = PendingIntent.getService(this, 12121, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.tsfloating.smart");
        builder.setContentTitle("App is running in background");
        builder.setSmallIcon(R.drawable.stopwatch_icon);
        builder.setContentIntent(pendingIntent);
        builder.addAction(R.drawable.stopwatch_icon, getString(R.string.stopall), stoptimerIntent);
        Notification notification = builder.build();

        // Entering the foreground right away keeps the system from stopping a service started with
        // startForegroundService.
        startForeground(12121, notification);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        SharedPreferences preferences = getSharedPreferences("settingspreference", prefsMode);
        if (preferences != null) {
            // Keep-screen-on defaults to true when the key has never been saved.
            this.keepScreenOn = preferences.getBoolean("key_keepscreenon", true);//keep screen on
        }
        store = new SmartFloatingDbHelper(this);
        // A null intent or one with no extras skips straight to the cancel-all handling below.
        Bundle bundle = intent != null ? intent.getExtras() : null;
        if (bundle != null) {
            stopwatch = (StopwatchModel) bundle.getSerializable("stopwatch_model");
            if (stopwatch != null) {
                String action = intent.getStringExtra("stopwatch_action");
                // -1 marks a missing position; the value is only echoed in broadcasts.
                position = intent.getIntExtra("stopwatch_pos", -1);
                modelId = stopwatch.modelId;
                // The null check guards the switch below; when the action is null, nothing is
                // shown or hidden.
                if (action != "" && action != null) {
                    switch (action) {
                        case "show"://start or show
                            // the floating window needs the overlay permission
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
                                showStopwatch(stopwatch, modelId, position);
                            }
                            break;
                        case "hide"://stop or hide
                            // hideStopwatch clears AppUtils.floatingEnabled, so a second hide
                            // request that arrives while its dialog is still open is ignored.
                            if (AppUtils.floatingEnabled) {
                                // 0, the default, asks for confirmation in a dialog; any other
                                // value removes the window at once.
                                int isFromDelete = intent.getIntExtra("stopwatch_isfromdelete", 0);
                                hideStopwatch(stopwatch, modelId, position, isFromDelete);
                            }
                            break;
                    }
                }
            }
        }
        // Runs on every start, including the notification's stop-all tap, and the same intent is
        // then forwarded to the clock and timer services if they are running.
        handleCancelAll(intent);
        if (TempFloatingClockService.instance != null) {
            if (TempFloatingClockService.instance.isServiceRunning(TempFloatingClockService.class, TempFloatingStopwatchService.this)) {
                TempFloatingClockService.instance.cancelAll(intent);
            }
        }

        if (TempFloatingTimerService.instance != null) {
            if (TempFloatingTimerService.instance.isServiceRunning(TempFloatingTimerService.class, TempFloatingStopwatchService.this)) {
                TempFloatingTimerService.instance.handleCancelAll(intent);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Inflates a fresh layout, applies the model's padding, radius, text size, font and visibility
     * flags, then registers and attaches the window and may show a first-use tip.
     */
    @SuppressLint("WrongConstant")
    public void showStopwatch(StopwatchModel stopwatch, int modelId, int position) {
        rootView = LayoutInflater.from(TempFloatingStopwatchService.this).inflate(R.layout.temptimer_display, null);
        // The tag carries the model id; addFloatingWindow reads it back as the holder's id, which
        // later removal matches against.
        rootView.setTag(modelId);
        rootCard = rootView.findViewById(R.id.ll_fc_rootview);
        subRootView = rootView.findViewById(R.id.ll_sub_rootview);
        batteryCard = rootView.findViewById(R.id.ll_fc_batterycardview);
        batteryView = rootView.findViewById(R.id.ll_batteryview);
        timerNameView = rootView.findViewById(R.id.ll_timernameview);
        floatTimerName = rootView.findViewById(R.id.text_floattimername);
        batteryText = rootView.findViewById(R.id.text_battery);
        col1Text = rootView.findViewById(R.id.text_col1);
        col2Text = rootView.findViewById(R.id.text_col2);
        col3Text = rootView.findViewById(R.id.text_col3);
        hoursText = rootView.findViewById(R.id.text_hrs);
        minText = rootView.findViewById(R.id.text_min);
        secText = rootView.findViewById(R.id.text_sec);
        millisecText = rootView.findViewById(R.id.text_millisec);

        subRootView.setPadding(stopwatch.padding, stopwatch.padding, stopwatch.padding, stopwatch.padding);//padding

        rootCard.setRadius(stopwatch.radius);//radius
        batteryCard.setRadius(stopwatch.radius);

        // Time digits and colons are drawn 15 sp larger than the model's size; with textSize 10
        // they get 25 sp while the battery and name texts stay at 10 sp.
        hoursText.setTextSize(TypedValue.COMPLEX_UNIT_SP, stopwatch.textSize + 15);//fontsize
        minText.setTextSize(TypedValue.COMPLEX_UNIT_SP, stopwatch.textSize + 15);
        secText.setTextSize(TypedValue.COMPLEX_UNIT_SP, stopwatch.textSize + 15);
        millisecText.setTextSize(TypedValue.COMPLEX_UNIT_SP, stopwatch.textSize + 15);
        col1Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, stopwatch.textSize + 15);
        col2Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, stopwatch.textSize + 15);
        col3Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, stopwatch.textSize + 15);
        batteryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, stopwatch.textSize);
        floatTimerName.setTextSize(TypedValue.COMPLEX_UNIT_SP, stopwatch.textSize);

        // fontPath is an asset path; a missing asset makes createFromAsset throw.
        typeface = Typeface.createFromAsset(getAssets(), stopwatch.fontPath);//fontstyle
        hoursText.setTypeface(typeface);
        minText.setTypeface(typeface);
        secText.setTypeface(typeface);
        millisecText.setTypeface(typeface);
        col1Text.setTypeface(typeface);
        col2Text.setTypeface(typeface);
        col3Text.setTypeface(typeface);
        batteryText.setTypeface(typeface);
        floatTimerName.setTypeface(typeface);

        // A name equal to the eclock_sh_name string leaves the name label empty instead of showing
        // it.
        if (stopwatch.name.equals(getResources().getString(R.string.eclock_sh_name))) {
            floatTimerName.setText(null);
        } else {
            floatTimerName.setText(stopwatch.name);//name
        }

        // Only the value 1 shows hours and their colon; any other value removes both from the
        // layout.
        if (stopwatch.hoursShown == 1) {//for hours visibility
            hoursText.setVisibility(View.VISIBLE);
            col1Text.setVisibility(View.VISIBLE);
        } else {
            hoursText.setVisibility(View.GONE);
            col1Text.setVisibility(View.GONE);
        }

        if (stopwatch.millisecShown == 1) {//for ms visibility
            millisecText.setVisibility(View.VISIBLE);
            col3Text.setVisibility(View.VISIBLE);
        } else {
            millisecText.setVisibility(View.GONE);
            col3Text.setVisibility(View.GONE);
        }

        if (stopwatch.batteryShown == 1) {//for battery visibility
            batteryCard.setVisibility(View.VISIBLE);
        } else {
            batteryCard.setVisibility(View.GONE);
        }

        if (stopwatch.nameShown == 1) {//for stopwatch name visibility
            timerNameView.setVisibility(View.VISIBLE);
        } else {
            timerNameView.setVisibility(View.GONE);
        }
        addFloatingWindow(stopwatch, modelId, position);
        // Each holder whose id matches modelId gets its touch listener and is attached; its view
        // also goes into addedViews so that list keeps the same indexes as floatingWindows.
        if (floatingWindows.size() > 0) {
            for (int i = 0; i < floatingWindows.size(); i++) {
                if (floatingWindows.get(i).stopwatchId == modelId) {
                    floatingWindows.get(i).view.setOnTouchListener(floatingWindows.get(i).touchListener);
                    windowManager.addView(floatingWindows.get(i).view, floatingWindows.get(i).layoutParams);
                    if (addedViews != null)
                        addedViews.add(floatingWindows.get(i).view);
                }
            }
        }

        // The tip appears only while stopwatchkey is still 0 and AppUtils.stopwatchEnabled is
        // true; clearing that flag keeps later shows in this run from adding it again.
        SharedPreferences preferences = getSharedPreferences("howtousestopwatch", Context.MODE_PRIVATE);
        int howtousevalue = preferences.getInt("stopwatchkey", 0);

        if (howtousevalue == 0) {
            if (AppUtils.stopwatchEnabled) {
                AppUtils.stopwatchEnabled = false;
                final SharedPreferences sharedPreferences = getSharedPreferences("howtousestopwatch", Context.MODE_PRIVATE);
                final SharedPreferences.Editor editor = sharedPreferences.edit();

                final View howtousedialog = LayoutInflater.from(TempFloatingStopwatchService.this).inflate(R.layout.dialog_howtousetimer, null);
                // The dialog gets new params, centered and without NOT_FOCUSABLE, so it can take
                // touch input; this replaces the field set in onCreate.
                layoutParams = new WindowManager.LayoutParams();
                layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                layoutParams.format = PixelFormat.TRANSLUCENT;
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                windowManager.addView(howtousedialog, layoutParams);

                final LinearLayout dialogok = howtousedialog.findViewById(R.id.dialog_ok);
                final SwitchCompat donotshow = howtousedialog.findViewById(R.id.switch_donotshow);
                TextView dialogtxt = howtousedialog.findViewById(R.id.txt_dialog);
                dialogtxt.setText(getResources().getText(R.string.howtouse_stopwatch));
                // The OK button and the don't-show switch get listeners built from this service,
                // the dialog view and the switch with the preference editor.
                dialogok.setOnClickListener(new StopwatchRemoveListener(this, howtousedialog));
                donotshow.setOnClickListener(new StopwatchToggleListener(this, donotshow, editor));

            }
        }
    }

    /**
     * Removes the stopwatch window for modelId, either after a confirm dialog when isfromdelete is
     * 0 or directly for any other value.
     */
    public final void hideStopwatch(StopwatchModel stopwatch, int modelId, int position, int isfromdelete) {
        // Cleared until the dialog is cancelled or a window is removed, which blocks overlapping
        // hide requests in onStartCommand.
        AppUtils.floatingEnabled = false;
        if (isfromdelete == 0) {
            final View removedialog = LayoutInflater.from(TempFloatingStopwatchService.this).inflate(R.layout.dialog_removeclock, null);
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            windowManager.addView(removedialog, layoutParams);

            final LinearLayout dialogok = removedialog.findViewById(R.id.dialog_ok);
            final LinearLayout dialogcancel = removedialog.findViewById(R.id.dialog_cancel);

            TextView dialogtxt = removedialog.findViewById(R.id.dialog_subtext);
            dialogtxt.setText(getResources().getString(R.string.dialog_textstopwatch));

            dialogok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (floatingWindows.size() > 0) {
                        // OK hands the dialog view to removeFloatingView, which detaches it
                        // together with the stopwatch window.
                        removeFloatingView(removedialog, stopwatch, modelId, position);
                    }
                }
            });

            dialogcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel detaches only the dialog, leaving the stopwatch window and all three
                    // lists unchanged.
                    windowManager.removeView(removedialog);
                    isShowing = false;
                    AppUtils.floatingEnabled = true;
                }
            });
        } else {
            // The direct path repeats removeFloatingView's steps without a dialog to detach.
            if (floatingWindows.size() > 0) {
                for (int i = 0; i < floatingWindows.size(); i++) {
                    if (floatingWindows.get(i).stopwatchId == modelId) {
                        if (floatingWindows.get(i).view != null && floatingWindows.get(i).view.getParent() != null) {
                            windowManager.removeView(floatingWindows.get(i).view);
                            // The holder, model and view are removed at the same index so the
                            // three lists stay aligned.
                            floatingWindows.remove(floatingWindows.get(i));
                            stopwatches.remove(i);
                            addedViews.remove(i);
                            setStopwatchStatus(stopwatch, 0);
                            sendStopwatchBroadcast("fromstopwatchservice", position, true);
                            isShowing = false;
                            AppUtils.floatingEnabled = true;
                            // Once the last window is gone the notification is removed and the
                            // service stops.
                            if (floatingWindows.size() <= 0) {
                                stopForeground(true);
                                stopSelf();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the window params for one stopwatch and records it. Here stopwatchId is the model id. It
     * reads the view fields set by showStopwatch, so it must run after the inflation there.
     * keepScreenOn must already be loaded by onStartCommand.
     */
    public void addFloatingWindow(final StopwatchModel stopwatch, final int stopwatchId, final int position) {
        // Each window gets its own params object, so dragging one window does not move the others.
        WindowManager.LayoutParams parameters = new WindowManager.LayoutParams();
        parameters.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        parameters.format = PixelFormat.TRANSLUCENT;
        parameters.gravity = Gravity.TOP | Gravity.LEFT;

        // With keep-screen-on, FLAG_KEEP_SCREEN_ON holds the display awake while the window is
        // attached.
        if (keepScreenOn) {
            Log.e("SETTINGPREF", "onCreate: if");
            parameters.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        } else {
            Log.e("SETTINGPREF", "onCreate: else");
            parameters.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        parameters.width = WindowManager.LayoutParams.WRAP_CONTENT;
        parameters.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Every new window starts at 300 by 300, so several windows overlap until they are moved.
        parameters.x = 300;
        parameters.y = 300;

        // The listener is given the views, params and window manager it works on, and the holder
        // keeps it for the window.
        FloatingStopwatchListener touchListener = new FloatingStopwatchListener(TempFloatingStopwatchService.this, parameters, rootView, windowManager, null, hoursText, minText, secText, millisecText, col1Text, col2Text, col3Text, batteryText, floatTimerName, subRootView, batteryView, stopwatch, stopwatchId, position, this);

        if (floatingWindows != null) {
            // The holder id comes from the rootView tag, which showStopwatch set to the same value
            // passed in as stopwatchId.
            floatingWindows.add(new FloatingWindowHolder(rootView, parameters, (Integer) rootView.getTag(), touchListener));
        }
        if (stopwatches != null) {
            stopwatches.add(stopwatch);
        }
    }

    /**
     * Acts only on the ACTION_CANCEL_ALL action; a null intent or other action leaves every window
     * in place.
     */
    public void handleCancelAll(Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            if (action.equals("ACTION_CANCEL_ALL")) {
                Log.e("Hellooservice", "onStartCommand: clicked 3 :" + stopwatches.size());
                if (stopwatches != null) {
                    // Each attached view is detached, its model set to status 0 and logged with
                    // the clock_stop text, and a broadcast is sent. stopSelf only asks the system
                    // to stop the service after this call returns, so the loop still visits every
                    // entry. With an empty list nothing is stopped and only the clears run.
                    for (int i = 0; i < stopwatches.size(); i++) {
                        isShowing = false;
                        AppUtils.floatingEnabled = true;

                        if (addedViews != null && addedViews.get(i) != null && addedViews.get(i).getParent() != null) {
                            windowManager.removeView(addedViews.get(i));
                        }

                        setStopwatchStatus(stopwatches.get(i), 0);
                        sendStopwatchBroadcast("fromstopwatchservice", position, true);
                        store.insertStopwatchLog(getResources().getString(R.string.clock_stop), stopwatches.get(i).modelId);

                        stopForeground(true);
                        stopSelf();
                    }
                    // All three lists are cleared together after the loop, so the service holds no
                    // windows afterwards.
                    floatingWindows.clear();
                    stopwatches.clear();
                    addedViews.clear();
                }
            }
        }
    }

    /**
     * Views passed to addView, in the same order as floatingWindows and stopwatches.
     */
    public ArrayList<View> addedViews = new ArrayList<>();

    /**
     * Detaches the window whose holder id equals stopwatchId together with the dialog v, drops its
     * list entries, marks the model stopped and stops the service when no window remains.
     */
    public void removeFloatingView(View v, StopwatchModel stopwatch, int stopwatchId, int position) {
        for (int i = 0; i < floatingWindows.size(); i++) {
            if (floatingWindows.get(i).stopwatchId == stopwatchId) {
                // Only an attached view is removed, so a holder whose view is already gone leaves
                // the dialog and lists untouched.
                if (floatingWindows.get(i).view != null && floatingWindows.get(i).view.getParent() != null) {
                    windowManager.removeView(floatingWindows.get(i).view);
                    windowManager.removeView(v);
                    floatingWindows.remove(floatingWindows.get(i));
                    stopwatches.remove(i);
                    addedViews.remove(i);
                    setStopwatchStatus(stopwatch, 0);
                    sendStopwatchBroadcast("fromstopwatchservice", position, true);
                    isShowing = false;
                    AppUtils.floatingEnabled = true;
                    if (floatingWindows.size() <= 0) {
                        stopForeground(true);
                        stopSelf();
                    }

                }
            }
        }
    }

    /**
     * Writes the status onto the given model and persists it through the database helper; every
     * removal path here passes 0.
     */
    public void setStopwatchStatus(StopwatchModel stopwatch, int status) {
        stopwatch.status = status;
        store.updateStopwatch(stopwatch);
    }

    /**
     * Removes the foreground notification as the service is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        stopSelf();
    }

    /**
     * Scans the running services for one whose class name matches serviceClass; from Android O,
     * getRunningServices reports only the calling app's own services.
     */
    public boolean isServiceRunning(Class<?> serviceClass, Context activity) {
        final ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i("Service already", "running");

                return true;
            }
        }
        Log.i("Service not", "running");
        return false;
    }

    /**
     * Sends a local broadcast on "intentKey_stopwatch" with the source tag, the hide flag and the
     * position; only receivers registered with LocalBroadcastManager in this process get it, and
     * every call here passes "fromstopwatchservice" and true.
     */
    public void sendStopwatchBroadcast(String intentData, int position, boolean playPauseKey) {
        Intent intent = new Intent("intentKey_stopwatch");
        intent.putExtra("key_stopwatch", intentData);
        intent.putExtra("key_ifhidestopwatch", playPauseKey);
        intent.putExtra("positionvalue_stopwatch", position);

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


}
