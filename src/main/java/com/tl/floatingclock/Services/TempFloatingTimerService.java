/*
 * Runs a foreground Android service that shows one or more floating timer overlay windows and
 * removes them again. onStartCommand posts the notification, reads the keep-screen-on setting and
 * a TimerRecord from the intent, then dispatches a "show" or "hide" action. On "show",
 * showTimerWindow inflates and styles a view, and addTimerWindow records it in floatingWindows and
 * timerModels; the view is then attached and appended to timerViews. Removal paths drop entries
 * from all three lists at one shared index, save status 0 for the timer, log a stop, send a local
 * broadcast, and stop the service once no windows remain. The static instance lets other services
 * reach the running service.
 */
package com.tl.floatingclock.Services;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.core.app.NotificationCompat;

import app.click.TimerRemoveListener;
import app.click.TimerToggleListener;
import app.db.SmartFloatingDbHelper;
import app.db.model.TimerRecord;
import app.floating.stopwatch.FloatingTimerTouchListener;
import app.listener.ChangeListener;
import app.model.FloatingWindowConfig;
import app.util.AppUtils;

import com.tl.floatingclock.Activity.MainActivity;
import com.tl.floatingclock.R;

import java.util.ArrayList;

public class TempFloatingTimerService extends Service implements ChangeListener {
    /**
     * Most recently inflated timer view; addTimerWindow reads it and its tag, so showTimerWindow
     * must inflate and tag it before calling addTimerWindow.
     */
    public View floatingView;
    public WindowManager windowManager;
    /**
     * Set up in onCreate but replaced whenever a dialog is shown; timer windows get their own
     * params in addTimerWindow, so replacing this one does not move them.
     */
    public WindowManager.LayoutParams layoutParams;
    public SmartFloatingDbHelper dbHelper;
    public Vibrator vibrator;
    /**
     * These view references point into the last inflated timer view and are handed to that view's
     * touch listener; each new window overwrites them.
     */
    public CardView rootCard, batteryCard;
    public LinearLayout subRootLayout, batteryLayout, timerNameLayout;
    /**
     * Taken from the latest start intent; handleCancelAll broadcasts this same timerPosition for
     * every timer it stops.
     */
    public int timerId, timerPosition;
    public TextView hrsText, minText, secText, millisecText, col1Text, col2Text, col3Text, batteryText, floatTimerNameText;
    public int preferenceMode = Context.MODE_PRIVATE;
    /**
     * Boxed Boolean filled in onStartCommand; addTimerWindow unboxes it, so it must be set before
     * any window is added.
     */
    public Boolean keepScreenOn;
    public Typeface typeface;
    public boolean windowActive = false;
    /**
     * Lists that are read and removed from by a shared index, so an entry at index j in each is
     * expected to describe the same timer.
     */
    public ArrayList<FloatingWindowConfig> floatingWindows = new ArrayList<>();
    public ArrayList<TimerRecord> timerModels = new ArrayList<>();
    public ArrayList<View> timerViews = new ArrayList<>();
    public TimerRecord timerModel;
    /**
     * Assigned on each start command, so it stays null until the service has received one.
     */
    public static TempFloatingTimerService instance = null;

    /**
     * Returning null means clients cannot bind; the service is driven only through start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate() {
        super.onCreate();

        //Get the WindowManager which will be responsible for all the floating views
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        //Specify the default floating view position
        layoutParams = new WindowManager.LayoutParams();
        // Overlays use TYPE_APPLICATION_OVERLAY from API 26 (O) and TYPE_PHONE on older releases.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // NOT_TOUCH_MODAL lets touches outside the window reach whatever is behind it, and
        // NOT_FOCUSABLE keeps key input away from the overlay.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With TOP|LEFT gravity these are pixel offsets from the top-left corner.
        layoutParams.x = 300;
        layoutParams.y = 300;
    }

    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.e("Hellooservice","starting 2");
        // Other services check this reference before calling into this one.
        instance = this;
        // The channel id must match the one given to the builder below, or the foreground
        // notification cannot be posted on API 26+.
        AppUtils.createNotificationChannel(this, "com.tsfloating.smart");
        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The stop-all button targets this same service, so tapping it delivers ACTION_CANCEL_ALL
        // back to onStartCommand, where handleCancelAll acts on it.
        Intent serviceIntent = new Intent(this, TempFloatingTimerService.class);
        serviceIntent.setAction("ACTION_CANCEL_ALL");
        PendingIntent cancelIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From O onward the pending intent starts the service as a foreground service, which
            // fits the startForeground call below.
            cancelIntent = PendingIntent.getForegroundService(this, 12121, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            cancelIntent = PendingIntent.getService(this, 12121, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "com.tsfloating.smart");
        notificationBuilder.setContentTitle("App is running in background");
        notificationBuilder.setSmallIcon(R.drawable.notification_icon);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.addAction(R.drawable.notification_icon,getString(R.string.stopall),cancelIntent);
        // Called on every start command with the same id 12121, so the single notification is
        // reposted rather than duplicated.
        startForeground(12121, notificationBuilder.build());
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        //To handle shared preference data
        SharedPreferences mSharedPreferences = getSharedPreferences("settingspreference", preferenceMode);
        if (mSharedPreferences != null) {
            // When the key was never written the screen is kept on by default.
            keepScreenOn = mSharedPreferences.getBoolean("key_keepscreenon", true);
        }

        dbHelper = new SmartFloatingDbHelper(this);

        //Fetch the TimerModel passed in the intent to the service
        Bundle data = intent != null ? intent.getExtras() : null;
        if (data != null) {
            timerModel = (TimerRecord) data.getSerializable("timer_model");
            if (timerModel != null) {
                String action = intent.getStringExtra("timer_action");
                // A missing position arrives as -1 and is passed through to the broadcasts
                // unchanged.
                timerPosition = intent.getIntExtra("timer_pos", -1);
                timerId = timerModel.id;
                if (action != "" && action != null) {
                    // Only "show" and "hide" do anything; any other action value is ignored.
                    switch (action) {
                        case "show":
                            // Overlay permission is a runtime grant only from M; without it the
                            // show request is silently dropped.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
                                showTimerWindow(timerModel, timerId, timerPosition);
                            }
                            break;
                        case "hide":
                            Log.e("STOPFLOT", "stopFloatingWindow: hide " + AppUtils.floatingEnabled);
                            // hideTimerWindow clears this flag at once, so another hide request
                            // that arrives while the removal dialog is open is ignored until OK or
                            // Cancel sets it back.
                            if (AppUtils.floatingEnabled) {
                                // The default 0 routes through the confirmation dialog; any other
                                // value removes the window directly.
                                int isFromDelete = intent.getIntExtra("timer_isfromdelete", 0);
                                hideTimerWindow(timerModel, timerId, timerPosition, isFromDelete);
                            }
                            break;
                    }
                }
            }
        }

        //Handle notification button click action
        handleCancelAll(intent);

        // The same intent is forwarded to the clock service, but only if its static instance
        // exists and ActivityManager still lists it as running.
        if (TempFloatingClockService.instance != null && TempFloatingClockService.instance.isServiceRunning(TempFloatingClockService.class, this)) {
            TempFloatingClockService.instance.cancelAll(intent);
        }

        // Likewise for the stopwatch service, so its own cancel handler sees the intent too.
        if (TempFloatingStopwatchService.instance != null && TempFloatingStopwatchService.instance.isServiceRunning(TempFloatingStopwatchService.class, this)) {
            TempFloatingStopwatchService.instance.handleCancelAll(intent);
        }
        // The base implementation supplies the restart mode, which is also why the intent above
        // may be null on a restart.
        return super.onStartCommand(intent,flags,startId);
    }
    /*
     This method is called from the onStartCommand method to initialize the floating timer display window and its properties
    */
    @SuppressLint("WrongConstant")
    public void showTimerWindow(TimerRecord timerModel, int timerId, int timerPosition) {

        //Inflate the dialog view which would be displayed
        floatingView = LayoutInflater.from(this).inflate(R.layout.temptimer_display, null);
        //Later index view with the timer id
        floatingView.setTag(timerId);

        //Initiate the view member variables
        rootCard = floatingView.findViewById(R.id.ll_fc_rootview);
        // Each lookup reads from the view just inflated; a layout without one of these ids would
        // make the styling calls below throw.
        subRootLayout = floatingView.findViewById(R.id.ll_sub_rootview);
        batteryCard = floatingView.findViewById(R.id.ll_fc_batterycardview);
        batteryLayout = floatingView.findViewById(R.id.ll_batteryview);
        timerNameLayout = floatingView.findViewById(R.id.ll_timernameview);
        floatTimerNameText = floatingView.findViewById(R.id.text_floattimername);
        batteryText = floatingView.findViewById(R.id.text_battery);
        col1Text = floatingView.findViewById(R.id.text_col1);
        col2Text = floatingView.findViewById(R.id.text_col2);
        col3Text = floatingView.findViewById(R.id.text_col3);
        hrsText = floatingView.findViewById(R.id.text_hrs);
        minText = floatingView.findViewById(R.id.text_min);
        secText = floatingView.findViewById(R.id.text_sec);
        millisecText = floatingView.findViewById(R.id.text_millisec);

        //Initialize the values in the views set by the user initially
        subRootLayout.setPadding(timerModel.timerPadding, timerModel.timerPadding, timerModel.timerPadding, timerModel.timerPadding);
        rootCard.setRadius(timerModel.timerRadius);
        batteryCard.setRadius(timerModel.timerRadius);
        // Digit and separator text is textSize + 15 sp, while battery and name text use textSize
        // as is; for example, textSize 10 gives 25 sp digits and 10 sp battery text.
        hrsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, timerModel.textSize + 15);
        minText.setTextSize(TypedValue.COMPLEX_UNIT_SP, timerModel.textSize + 15);
        secText.setTextSize(TypedValue.COMPLEX_UNIT_SP, timerModel.textSize + 15);
        millisecText.setTextSize(TypedValue.COMPLEX_UNIT_SP, timerModel.textSize + 15);
        col1Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, timerModel.textSize + 15);
        col2Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, timerModel.textSize + 15);
        col3Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, timerModel.textSize + 15);
        batteryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, timerModel.textSize);
        floatTimerNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, timerModel.textSize);
        // fontStyle is used as a path inside the app's assets, so it has to name a font file that
        // is packaged there.
        typeface = Typeface.createFromAsset(getAssets(), timerModel.fontStyle);
        hrsText.setTypeface(typeface);
        minText.setTypeface(typeface);
        secText.setTypeface(typeface);
        millisecText.setTypeface(typeface);
        col1Text.setTypeface(typeface);
        col2Text.setTypeface(typeface);
        col3Text.setTypeface(typeface);
        batteryText.setTypeface(typeface);
        floatTimerNameText.setTypeface(typeface);

        //Set the floating window name
        if (timerModel.timerName.equals(getResources().getString(R.string.eclock_sh_name))) {
            floatTimerNameText.setText(null);
        } else {
            floatTimerNameText.setText(timerModel.timerName);
        }

        //Hour section visibility
        if (timerModel.isShowHour == 1) {
            hrsText.setVisibility(View.VISIBLE);
            col1Text.setVisibility(View.VISIBLE);
        } else {
            hrsText.setVisibility(View.GONE);
            col1Text.setVisibility(View.GONE);
        }

        //Milli sec section visibility
        if (timerModel.isShowMillis == 1) {
            millisecText.setVisibility(View.VISIBLE);
            col3Text.setVisibility(View.VISIBLE);
        } else {
            millisecText.setVisibility(View.GONE);
            col3Text.setVisibility(View.GONE);
        }

        //Battery section visibility
        if (timerModel.isShowBattery == 1) {
            batteryCard.setVisibility(View.VISIBLE);
        } else {
            batteryCard.setVisibility(View.GONE);
        }

        //Floating window name visibility
        if (timerModel.isShowName == 1) {
            timerNameLayout.setVisibility(View.VISIBLE);
        } else {
            timerNameLayout.setVisibility(View.GONE);
        }

        // Add the view to the window.
        addTimerWindow(timerModel, timerId, timerPosition);

        // The window is attached here, not in addTimerWindow. Every config whose timerId equals
        // timerId is added to the WindowManager, and its view is also kept in timerViews so
        // handleCancelAll can remove it by index.
        if (floatingWindows.size() > 0) {
            for (int i = 0; i < floatingWindows.size(); i++) {
                if (floatingWindows.get(i).timerId == timerId) {
                    // The touch listener is set before the view is added, so the window can be
                    // dragged from the moment it appears.
                    floatingWindows.get(i).view.setOnTouchListener(floatingWindows.get(i).touchListener);
                    windowManager.addView(floatingWindows.get(i).view, floatingWindows.get(i).layoutParams);
                    if (timerViews != null) {
                        timerViews.add(floatingWindows.get(i).view);
                    }
                }
            }
        }

        //Show the user the first time usage dialog for timer
        SharedPreferences prefs = getSharedPreferences("howtousetimer", Context.MODE_PRIVATE);
        int howToUseValue = prefs.getInt("timerkey", 0);
        if (howToUseValue == 0) {
            if (AppUtils.timerEnabled) {
                // Clearing the shared flag stops later windows in this process from opening the
                // dialog again until something sets it back.
                AppUtils.timerEnabled = false;
                //Show the dialog
                final SharedPreferences.Editor editor = getSharedPreferences("howtousetimer", MODE_PRIVATE).edit();
                final View stopHowDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_howtousetimer, null);
                //Specify the alert view position
                layoutParams = new WindowManager.LayoutParams();
                int LAYOUT_FLAG;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
                }
                layoutParams.type = LAYOUT_FLAG;
                layoutParams.format = PixelFormat.TRANSLUCENT;
                layoutParams.gravity = Gravity.CENTER;
                // Unlike the timer window, this dialog lacks FLAG_NOT_FOCUSABLE, so it can take
                // focus.
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                windowManager.addView(stopHowDialogView, layoutParams);
                LinearLayout okButton = stopHowDialogView.findViewById(R.id.dialog_ok);
                SwitchCompat donotshow = stopHowDialogView.findViewById(R.id.switch_donotshow);
                TextView dialog_text = stopHowDialogView.findViewById(R.id.txt_dialog);
                dialog_text.setText(getResources().getText(R.string.howtouse_timer));
                // The OK button's listener receives the dialog view so it can take it off the
                // screen.
                okButton.setOnClickListener(new TimerRemoveListener(this, stopHowDialogView));
                // The switch listener gets the editor for the same howtousetimer preferences that
                // decide whether this dialog appears.
                donotshow.setOnClickListener(new TimerToggleListener(this, donotshow, editor));
            }
        }

    }

    /**
     * Removes every attached window whose config has this timerId, plus the dialog v if one is
     * given.
     */
    public void stopTimerWindow(View v, TimerRecord timerModel, int timerId, int timerPosition) {
        for (int j = 0; j < floatingWindows.size(); j++) {
            // A window counts as attached only while its view has a parent; configs whose view is
            // detached are skipped.
            if (floatingWindows.get(j).timerId == timerId && floatingWindows.get(j).view != null && floatingWindows.get(j).view.getParent() != null) {
                //stopping the specific window with help of id
                windowManager.removeView(floatingWindows.get(j).view);
                if (v != null) {
                    windowManager.removeView(v);
                }
                floatingWindows.remove(floatingWindows.get(j));
                // Index j is reused for timerModels and timerViews, which depends on the three
                // lists staying in step.
                timerModels.remove(j);
                timerViews.remove(j);
                // Status 0 is written to the database for this timer before listeners are told.
                saveTimerState(timerModel, 0);
                broadcastTimerUpdate("fromtimerservice", timerPosition, true);
                windowActive = false;
                // Re-enabling this flag lets the next "hide" request go through.
                AppUtils.floatingEnabled = true;
                dbHelper.insertTimerLog(getResources().getString(R.string.clock_stop),timerModel.id);
                // When the last window has gone, the notification is taken down and the service
                // asks to be stopped.
                if (floatingWindows.size() <= 0) {
                    stopForeground(true);
                    stopSelf();
                }
            }
        }

    }

    //This method hides the timer floating window based on the action from the user
    public final void hideTimerWindow(TimerRecord timerModel, int timerId, int timerPosition, int isFromDelete) {
        // Cleared first so duplicate hide requests are ignored while this one is in progress.
        AppUtils.floatingEnabled = false;
        if (isFromDelete == 0) {
            //Show the dialog before removing the floating view
            final View stopDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_removeclock, null);
            //Specify the alert view position
            layoutParams = new WindowManager.LayoutParams();
            int LAYOUT_FLAG;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
            }
            layoutParams.type = LAYOUT_FLAG;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.gravity = Gravity.CENTER;
            // The removal dialog is not focusable, so it does not take key input from the app
            // behind it.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            windowManager.addView(stopDialogView, layoutParams);
            LinearLayout okButton = stopDialogView.findViewById(R.id.dialog_ok);
            LinearLayout cancelButton = stopDialogView.findViewById(R.id.dialog_cancel);
            TextView dialog_text = stopDialogView.findViewById(R.id.dialog_subtext);
            dialog_text.setText(getResources().getString(R.string.dialog_texttimer));
            // OK hands the dialog to stopTimerWindow, which removes it together with the timer
            // window.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (floatingWindows.size() > 0) {
                        stopTimerWindow(stopDialogView, timerModel, timerId, timerPosition);
                    }
                }
            });
            // Cancel removes only the dialog and re-enables hiding, leaving the timer window
            // running.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    windowManager.removeView(stopDialogView);
                    windowActive = false;
                    AppUtils.floatingEnabled = true;
                }
            });

        } else {
            // The direct-removal path takes the same steps as stopTimerWindow, just without a
            // dialog.
            if (floatingWindows.size() > 0) {
                for (int j = 0; j < floatingWindows.size(); j++) {
                    if (floatingWindows.get(j).timerId == timerId && floatingWindows.get(j).view != null && floatingWindows.get(j).view.getParent() != null) {
                        //stopping the specific window with help of id
                        windowManager.removeView(floatingWindows.get(j).view);
                        floatingWindows.remove(floatingWindows.get(j));
                        timerModels.remove(j);
                        timerViews.remove(j);
                        saveTimerState(timerModel, 0);
                        broadcastTimerUpdate("fromtimerservice", timerPosition, true);
                        dbHelper.insertTimerLog(getResources().getString(R.string.clock_stop),timerModel.id);
                        windowActive = false;
                        AppUtils.floatingEnabled = true;
                        Log.e("STOPFLOT", "stopFloatingWindow: ");
                        if (floatingWindows.size() <= 0) {
                            stopForeground(true);
                            stopSelf();
                        }
                    }
                }
            }
        }
    }

    //This method is triggered by click on stop icon in the notification panel.
    public void handleCancelAll(Intent intent) {
        //Check if the exit button was pressed or not. If yes then stop the floating window and remove the notification
        String action = intent != null ? intent.getAction() : null;
        // Any other action, or a null intent, leaves every window untouched.
        if (action != null && action.equals("ACTION_CANCEL_ALL")) {
            //Stop the service
            Log.e("Hellooservice","onStartCommand: clicked 2 :"+timerModels.size());
            if(timerModels != null)
            {
                // timerViews is read at the same index i as timerModels, which relies on the lists
                // lining up.
                for(int i = 0; i < timerModels.size(); i++) {
                    Log.e("Hellooservice","in for loop : start");
                    windowActive = false;
                    AppUtils.floatingEnabled = true;
                    // Only views still attached to the window manager are removed; detached ones
                    // are skipped.
                    if(timerViews != null && timerViews.get(i) != null && timerViews.get(i).getParent() != null) {
                        windowManager.removeView(timerViews.get(i));
                    }

                    Log.e("Hellooservice","in for loop :"+timerModels.size());
                    // Each tracked timer is saved with status 0 and gets its own stop log entry.
                    saveTimerState(timerModels.get(i), 0);
                    // Every iteration broadcasts the field timerPosition, the value from the
                    // latest start intent, rather than a per-timer position.
                    broadcastTimerUpdate("fromtimerservice", timerPosition, true);
                    dbHelper.insertTimerLog(getResources().getString(R.string.clock_stop),timerModels.get(i).id);
                    // stopSelf only asks the system to stop the service, so the loop and the
                    // clearing below still run in this call.
                    stopForeground(true);
                    stopSelf();
                }
                // The lists are emptied afterwards so stale configs can no longer be matched by
                // later show or hide requests.
                floatingWindows.clear();
                timerModels.clear();
                timerViews.clear();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Taking the service out of the foreground here also removes its notification.
        super.onDestroy();
        stopForeground(true);
        stopSelf();
    }

    //Add the view to the window
    public void addTimerWindow(TimerRecord timerModel, int timerId, int timerPosition) {
        //Create the windowlayoutparam for the window view
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The API-level check matches the one in onCreate, so timer windows and dialogs share an
        // overlay type.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        // When the setting is on, FLAG_KEEP_SCREEN_ON keeps the display awake for as long as this
        // window is visible.
        if (keepScreenOn) {
            Log.e("SETTINGPREF", "onCreate: if");
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL

                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        } else {
            Log.e("SETTINGPREF", "onCreate: else");
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Every new timer window opens at the same 300,300 point, so several windows overlap until
        // one is moved.
        params.x = 300;
        params.y = 300;

        // The listener is kept in the window config. It gets the view, the params and the text
        // views, with this service passed as both context and change listener.
        FloatingTimerTouchListener timerTouchListener = new FloatingTimerTouchListener(this, params, floatingView, windowManager, null, hrsText, minText, secText, millisecText, col1Text, col2Text, col3Text, batteryText, floatTimerNameText, subRootLayout, batteryLayout, timerModel, timerId, timerPosition, this);

        if (floatingWindows != null) {
            // The tag set in showTimerWindow (the timer id) becomes the config's timerId, which
            // every later lookup matches against timerId. The (int) cast requires the tag to be an
            // Integer.
            floatingWindows.add(new FloatingWindowConfig(floatingView, params, (int) floatingView.getTag(), timerTouchListener));
        }
        // The model is appended in the same call as its config, so floatingWindows and timerModels
        // grow together; timerViews grows later, only when the view is attached.
        if (timerModels != null) {
            timerModels.add(timerModel);

        }

    }

    //Check if the service is running or not
    public boolean isServiceRunning(Class<?> serviceClass, Context mContext) {
        // On API 26+ getRunningServices returns only the caller's own services to ordinary apps,
        // which is enough here because the checked classes belong to this app.
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matches on the fully qualified class name and returns as soon as the first match is
            // found.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i("Service already", "running");
                return true;
            }
        }
        Log.i("Service not", "running");
        return false;
    }

    //Broadcast the action over the Timer variable.
    public final void broadcastTimerUpdate(String value, int position, boolean isfrom) {
        // Receivers registered with LocalBroadcastManager for "intentKey_timer" inside this app
        // process get the update.
        Intent intent = new Intent("intentKey_timer");
        intent.putExtra("key_timer", value);
        // Every caller in this service passes true here.
        intent.putExtra("key_ifhide", isfrom);
        intent.putExtra("positionvalue_timer", position);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void saveTimerState(TimerRecord timerModel, int status) {
        // The passed record is changed in place before being written, so callers holding the same
        // object see the new status; every stop path in this service saves 0.
        timerModel.status = status;
        dbHelper.updateTimer(timerModel);
    }
}
