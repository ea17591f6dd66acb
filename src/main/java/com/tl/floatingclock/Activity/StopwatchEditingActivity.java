/*
 * Lets the user create or edit the look of one floating stopwatch, with a live preview on the same
 * screen that shows each change. onCreate fills the editing fields with defaults or, when the
 * intent asks for an update, with the stored record at the given position. It then pushes those
 * values into the preview views and attaches listeners that both restyle the preview and copy
 * values back into the fields. Tapping the preview once starts or pauses it through a helper
 * runnable, and tapping twice within 350 ms resets it; TickRunnable keeps the digits moving by
 * reposting itself on the main-thread handler until stopTimer removes it. Saving writes the fields
 * as a new row or into the existing record, and the static hasChanges flag decides whether leaving
 * asks to discard edits.
 */
package com.tl.floatingclock.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import app.util.TimeFormatter;
import app.listeners.StopwatchTickRunnable;
import app.adapter.FontAdapter;
import app.db.SmartFloatingDbHelper;
import app.db.model.StopwatchModel;
import app.dialog.FontPickerDialog;
import app.floating.stopwatch.NameGenerator;
import app.listener.ValueChangeListener;
import app.util.AppUtils;

import com.tl.floatingclock.Classes.FBDPColorSeekBar;
import com.tl.floatingclock.R;

/**
 * Acts as its own click listener for the back, save, preview, name, description and font buttons.
 * It is also the ValueChangeListener that the font adapter calls when a font is chosen.
 */
public class StopwatchEditingActivity extends AppCompatActivity implements View.OnClickListener,ValueChangeListener{
   public LinearLayout backButton;
   public LinearLayout saveButton;
   public CardView rootClockView;
   public LinearLayout clockNameButton;
   public LinearLayout descriptionButton;
   public LinearLayout fontPickButton;

   public TextView clockNameText;
   public TextView descriptionText;
   public TextView sizeText;
   public TextView radiusText;
   public TextView paddingText;
   public TextView batteryText;

   public TextView hoursText;
   public TextView minText;
   public TextView secText;
   public TextView millisecText;

   public TextView column1Text;
   public TextView column2Text;
   public TextView column3Text;

   public FBDPColorSeekBar bgPauseSeek;
   public FBDPColorSeekBar bgRunningSeek;
   public FBDPColorSeekBar txtPauseSeek;
   public FBDPColorSeekBar txtRunningSeek;

   public SeekBar sizeSeek;
   public SeekBar radiusSeek;
   public SeekBar paddingSeek;

   public SwitchCompat hoursSwitch;
   public SwitchCompat millisecSwitch;
   public SwitchCompat nameSwitch;
   public SwitchCompat descriptionSwitch;
   public SwitchCompat displayBatterySwitch;

   public LinearLayout subRootClockView;
   public TextView floatClockNameText;
   public CardView batteryCardView;

   /**
    * Index into the list returned by getStopwatches() for the record being edited. It is read only
    * when the intent carries stopwatch_isUpdate as true, and it must then point at an existing
    * entry.
    */
   public int stopwatchPosition;
   public String clockName = "";
   public String description = "";
   /**
    * Editing state that save writes out. The show flags use 1 for shown and 0 for hidden. size and
    * padding hold real values, 5 more than their seek bar progress, while radius equals its
    * progress. Colors are packed ARGB ints.
    */
   public int nameShown = 0,descriptionShown = 0,size = 10,padding = 20,radius = 10,hoursShown = 1,millisecShown = 1,batteryShown = 1,bgPauseColor,
           pauseTextColor,bgRunningColor,runningTextColor,fontPosition = 0;
   /**
    * Written to stopwatch_status on insert; nothing in this class changes it from 0.
    */
   public int status = 0;
   /**
    * Asset path of the chosen font, passed to Typeface.createFromAsset. It defaults to
    * fonts/font1.ttf and is replaced when a font is picked.
    */
   public String fontPath;
   public  Intent intent;
   public SmartFloatingDbHelper dbHelper;
   /**
    * Tick accumulator: TickRunnable adds each uptime gap since lastTickMillis to totalMillis and
    * shows the sum.
    */
   public long totalMillis, lastTickMillis;
   public FontPickerDialog fontDialog;
   public Handler handler;
   public Runnable tickRunnable;
   public StopwatchModel currentRecord;
   /**
    * True when the intent asks to edit an existing record; save then updates instead of inserting.
    */
   public boolean isUpdate=false;
   public LinearLayout batteryView;
   /**
    * Static, so both flags outlive this instance and are shared by every instance of the activity.
    * hasChanges is set by any edit and cleared on save or on a confirmed discard. isRunning tells
    * back, save and destroy to call stopTimer.
    */
   public static boolean hasChanges=false,isRunning;
   /**
    * Time of the last accepted tap on save, name, description or font, used to drop repeat taps
    * within 1000 ms.
    */
   public long lastClickTime = 0;
   /**
    * baseMillis takes in elapsedMillis each time the timer stops; a double-tap reset zeroes both.
    */
   public long baseMillis = 0, elapsedMillis;
   /**
    * Volatile because the UI thread and the 350 ms waiting thread both read and write it; true
    * means no tap is pending.
    */
   public volatile boolean singleClickReady = true;
    /**
     * With unsaved edits, shows a non-cancelable confirm dialog instead of leaving; without edits,
     * it stops a running timer and goes back at once. Example: move the padding slider, then press
     * back, and the dialog appears; confirming stops the timer, leaves and clears hasChanges.
     */
    @Override
    public void onBackPressed() {

        if (hasChanges){
            final Dialog savePopup = new Dialog(this);
            savePopup.setContentView(R.layout.dialog_discardchanges);
            savePopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            savePopup.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            savePopup.setCancelable(false);
            savePopup.show();
            LinearLayout saveOk = savePopup.findViewById(R.id.dialog_ok);
            LinearLayout cancelok = savePopup.findViewById(R.id.dialog_cancel);
            saveOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stopping first removes the posted tick callback, so the handler holds no
                    // work for a screen that is closing.
                    if (isRunning){
                        stopTimer();

                    }
                    // Hands the back action to the dispatcher for the default handling instead of
                    // calling this override again.
                    getOnBackPressedDispatcher().onBackPressed();
                    // Cleared here because the flag is static and would otherwise still be true
                    // for the next instance of this screen.
                    hasChanges=false;
                    savePopup.dismiss();


                }
            });
            cancelok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    savePopup.dismiss();
                }
            });
        }
        else{
            if (isRunning){
                stopTimer();

            }
            getOnBackPressedDispatcher().onBackPressed();

        }

    }

    /**
     * Routes each registered button by view id. Save, name, description and font share
     * lastClickTime, so a tap on any one of them also blocks the others for 1000 ms.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backbtn:
                onBackPressed();

                break;
            case R.id.savebtn:
                // A second save within 1000 ms of the last accepted tap is ignored, which keeps a
                // double tap from inserting two rows.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    break;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                // When editing, the existing record is updated; otherwise a new row is inserted
                // with the same settings plus status.
                if (isUpdate){

                    updateRecord(clockName,description,nameShown,descriptionShown,size,padding,radius,hoursShown,millisecShown,batteryShown,bgPauseColor,
                            pauseTextColor,bgRunningColor,runningTextColor,fontPath,fontPosition);
                }
                else{
                    // Inserts one row into stopwatch_tb with each setting under its column name,
                    // and closes the database right after.
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("stopwatch_cname", clockName);
                    values.put("stopwatch_description", description);
                    values.put("stopwatch_isshowname", nameShown);
                    values.put("stopwatch_isshowdesc", descriptionShown);
                    values.put("stopwatch_size", size);
                    values.put("stopwatch_padding", padding);
                    values.put("stopwatch_radius", radius);
                    values.put("stopwatch_isshowhour", hoursShown);
                    values.put("stopwatch_isshowmillisec", millisecShown);
                    values.put("stopwatch_isshowbat", batteryShown);
                    values.put("stopwatch_bgcolor", bgPauseColor);
                    values.put("stopwatch_txtcolor", pauseTextColor);
                    values.put("stopwatch_running_bgcolor", bgRunningColor);
                    values.put("stopwatch_running_txtcolor", runningTextColor);
                    values.put("stopwatch_fontstyle", fontPath);
                    values.put("stopwatch_fontposition", fontPosition);
                    values.put("stopwatch_status", status);
                    db.insert("stopwatch_tb", null, values);
                    db.close();
                }
                // The timer is stopped before leaving so no ticks stay queued on the handler.
                if (isRunning){
                    stopTimer();

                }
                hasChanges=false;
                // After saving, opens MainActivity with changefrag set to 2.
                Intent in = new Intent(StopwatchEditingActivity.this,MainActivity.class);
                in.putExtra("changefrag",2);
                startActivity(in);

                break;
            case R.id.ll_rootclockview:

                // a second tap within 350 ms counts as a double click and resets the stopwatch
                if (singleClickReady) {

                    // The first tap marks a tap as pending and starts a thread that waits out the
                    // double-tap window off the UI thread, so the screen keeps responding.
                    singleClickReady = false;

                    // Example: a tap at 0 ms starts this thread, and a second tap at 200 ms sets
                    // the flag back to true and resets at once. At 350 ms the thread then finds
                    // the flag true and does nothing. With no second tap, the flag is still false
                    // at 350 ms and the start/pause step runs.
                    new Thread() {

                        @Override
                        public void run() {
                            try {

                                Thread.sleep(350);

                                // If no second tap has set singleClickReady back to true within 350
                                // ms, this counts as a single tap, and the start/pause toggle is
                                // posted to the UI thread.
                                if (!singleClickReady) {
                                    singleClickReady = true;
                                    Log.e("timerviewclick","singleClick " );
                                    // runOnUiThread is needed because this worker thread may not
                                    // touch views; the helper is given this activity.
                                    runOnUiThread(new StopwatchTickRunnable(StopwatchEditingActivity.this));

                                }

                            } catch (InterruptedException e) {

                                // An interrupt skips the single-tap action and leaves
                                // singleClickReady false.
                                e.printStackTrace();

                            }
                        }
                    }.start();

                } else {

                    // Second tap inside the window. Setting singleClickReady to true makes the waiting
                    // thread skip its single-tap action.
                    singleClickReady = true;
                    Log.e("timerviewclick","doubleClick " );
                    // Joins hours:min:sec:hundredths and refuses a reset while all four read 00,
                    // so tapping twice on an untouched stopwatch only shows a toast. The hours
                    // text counts even when it is hidden.
                    String val = hoursText.getText().toString() + ":" + minText.getText().toString() + ":" + secText.getText().toString()
                            + ":" + millisecText.getText().toString();
                    if (val.equals("00:00:00:00")){
                        Toast.makeText(this,"Please start stopwatch to reset!",Toast.LENGTH_SHORT).show();
                    }else{
                        // Stops ticking and restores the paused colors before zeroing every
                        // counter, including lastTickMillis, so the next start counts from zero.
                        stopTimer();
                        baseMillis +=elapsedMillis;
                        lastTickMillis=0;
                        totalMillis=0;
                        elapsedMillis=0;
                        baseMillis=0;
                        // Repaints the digits at zero and refreshes the battery text.
                        updateDisplay(0L);

                    }

                }

                break;
            // Opens the name dialog; the description case below reuses the same layout.
            case R.id.ll_clockname:
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    break;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                final Dialog instructionPopup1 = new Dialog(this);
                instructionPopup1.setContentView(R.layout.dialog_addclockname);
                instructionPopup1.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                instructionPopup1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                instructionPopup1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                instructionPopup1.setCancelable(false);
                final LinearLayout nameOkButton = (LinearLayout) instructionPopup1.findViewById(R.id.dialog_ok);
                final LinearLayout cancel = (LinearLayout) instructionPopup1.findViewById(R.id.dialog_cancel);
                final EditText tvtext = (EditText) instructionPopup1.findViewById(R.id.edit_alarm_label);
                tvtext.setHint(getResources().getString(R.string.dialog_stopwatch_hint));
                final ImageView refresh = (ImageView) instructionPopup1.findViewById(R.id.refresh_img);

                InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                // Forces the soft keyboard up so the user can type at once; onPause hides it
                // again.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
                ((EditText)instructionPopup1.findViewById(R.id.edit_alarm_label)).setText(clockNameText.getText().toString().equals(getResources().getString(R.string.eclock_sh_name)) ? null:clockNameText.getText().toString());
                tvtext.isFocusableInTouchMode();
                tvtext.setFocusable(true);
                tvtext.requestFocus();
                // The shared textWatcher warns once the text reaches 15 characters but does not
                // cut it.
                tvtext.addTextChangedListener(textWatcher);

                refresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Fills the field with a generated name; the user still has to confirm it
                        // with OK.
                        String name = NameGenerator.randomName();
                        tvtext.setText(name);
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        instructionPopup1.dismiss();
                    }
                });
                nameOkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty name shows a toast and keeps the dialog open. A non-empty one
                        // updates the settings label, the preview name and clockName, then closes
                        // the dialog.
                        if(tvtext.getText().toString().equals("")){
                            Toast.makeText(StopwatchEditingActivity.this,"Stopwatch name can not be empty!",Toast.LENGTH_SHORT).show();
                        }
                        else{
                            clockNameText.setText(tvtext.getText().toString());
                            floatClockNameText.setText(tvtext.getText().toString());
                            clockName = clockNameText.getText().toString();
                            instructionPopup1.dismiss();

                        }
                        // Runs in both branches, so even a rejected empty entry marks the screen
                        // as changed.
                        hasChanges=true;
                    }
                });
                instructionPopup1.show();
                break;
            // Description dialog: the same layout as the name dialog, with its own header and hint
            // and with the refresh icon and instruction row hidden.
            case R.id.ll_description:

                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    break;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                final Dialog instructionPopupdes = new Dialog(this);
                instructionPopupdes.setContentView(R.layout.dialog_addclockname);
                instructionPopupdes.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                instructionPopupdes.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                instructionPopupdes.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                instructionPopupdes.setCancelable(false);
                final LinearLayout descriptionOkButton = (LinearLayout)instructionPopupdes.findViewById(R.id.dialog_ok);
                final LinearLayout cancel1 = (LinearLayout) instructionPopupdes.findViewById(R.id.dialog_cancel);
                final EditText tvtext1 = (EditText)instructionPopupdes.findViewById(R.id.edit_alarm_label);
                ((TextView)instructionPopupdes.findViewById(R.id.txt_dialog)).setText(getResources().getString(R.string.dialog_description_header));
                tvtext1.setHint(getResources().getString(R.string.dialog_description_hint));
                ((ImageView) instructionPopupdes.findViewById(R.id.refresh_img)).setVisibility(View.GONE);
                ((LinearLayout) instructionPopupdes.findViewById(R.id.ll_instruction)).setVisibility(View.GONE);
                InputMethodManager imm1 = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                imm1.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
                ((EditText)instructionPopupdes.findViewById(R.id.edit_alarm_label)).setText(descriptionText.getText().toString().equals(getResources().getString(R.string.eclock_sh_desc)) ? null:descriptionText.getText().toString());
                tvtext1.isFocusableInTouchMode();
                tvtext1.setFocusable(true);
                tvtext1.requestFocus();
                // The same watcher is attached here, so descriptions get the same 15-character
                // warning.
                tvtext1.addTextChangedListener(textWatcher);


                cancel1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        instructionPopupdes.dismiss();
                    }
                });
                descriptionOkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same rule as for names: empty text is refused with a toast. The
                        // description is only stored and shown on the settings label; nothing in
                        // the preview displays it.
                        if(tvtext1.getText().toString().equals("")){
                            Toast.makeText(StopwatchEditingActivity.this,"Stopwatch description can not be empty!",Toast.LENGTH_SHORT).show();
                        }
                        else{
                            descriptionText.setText(tvtext1.getText().toString());
                            description = descriptionText.getText().toString();
                            instructionPopupdes.dismiss();

                        }
                        hasChanges=true;
                    }
                });
                instructionPopupdes.show();
                break;
            // Opens the font picker with the current fontPosition passed to the adapter. A pick
            // comes back through onValueChanged.
            case R.id.ll_selectfontpick:
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    break;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                fontDialog = new FontPickerDialog(this,new FontAdapter(StopwatchEditingActivity.this, AppUtils.loadFontNames(StopwatchEditingActivity.this),fontPosition,this));
                fontDialog.setCanceledOnTouchOutside(false);
                fontDialog.show();

                break;
        }
    }

    /**
     * Finds the views, sets defaults, loads the stored record when editing and applies each value
     * to the preview; only then does it attach the change listeners. That order matters:
     * setProgress and setChecked run before any listener exists, so loading the values does not
     * mark the screen as changed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stopwatch_editing);
        // Keeps the screen on while this activity is shown, so a running preview is not cut off by
        // the display timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dbHelper= new SmartFloatingDbHelper(this);
        intent = getIntent();
        backButton = findViewById(R.id.backbtn);
        backButton.setOnClickListener(this);
        saveButton = findViewById(R.id.savebtn);
        saveButton.setOnClickListener(this);
        rootClockView = findViewById(R.id.ll_rootclockview);
        rootClockView.setOnClickListener(this);
        subRootClockView = findViewById(R.id.ll_sub_rootclockview);
        clockNameButton = findViewById(R.id.ll_clockname);
        clockNameButton.setOnClickListener(this);
        descriptionButton = findViewById(R.id.ll_description);
        descriptionButton.setOnClickListener(this);
        fontPickButton = findViewById(R.id.ll_selectfontpick);
        fontPickButton.setOnClickListener(this);
        bgPauseSeek = (FBDPColorSeekBar) findViewById(R.id.seek_bgcolour_pause);
        bgRunningSeek = (FBDPColorSeekBar) findViewById(R.id.seek_bgcolour_running);
        txtPauseSeek = (FBDPColorSeekBar) findViewById(R.id.seek_txtcolour_pause);
        txtRunningSeek = (FBDPColorSeekBar) findViewById(R.id.seek_txtcolour_running);
        clockNameText = findViewById(R.id.clock_name);
        descriptionText = findViewById(R.id.clock_description);
        sizeText = findViewById(R.id.size_txt);
        radiusText =findViewById(R.id.radius_txt);
        paddingText = findViewById(R.id.padding_txt);
        batteryText = findViewById(R.id.text_battery);
        batteryCardView = findViewById(R.id.ll_rootbatteryclockview);
        batteryView = findViewById(R.id.ll_batteryview);
        column1Text = findViewById(R.id.text_col1);
        column2Text = findViewById(R.id.text_col2);
        column3Text = findViewById(R.id.text_col3);
        hoursText = findViewById(R.id.text_hrs);
        minText = findViewById(R.id.text_min);
        secText = findViewById(R.id.text_sec);
        millisecText = findViewById(R.id.text_millisec);
        paddingSeek = (SeekBar) findViewById(R.id.seek_padding);
        radiusSeek = (SeekBar) findViewById(R.id.seek_radius);
        sizeSeek = (SeekBar) findViewById(R.id.seek_size);
        hoursSwitch = findViewById(R.id.switch_showhours);
        millisecSwitch = findViewById(R.id.switch_showmilliseconds);
        displayBatterySwitch = findViewById(R.id.switch_displaybattery);
        nameSwitch = findViewById(R.id.switch_name);
        descriptionSwitch = findViewById(R.id.switch_description);
        floatClockNameText = findViewById(R.id.text_floatclockname);
     //default values for view
        clockName = getResources().getString(R.string.eclock_sh_name);
        description = getResources().getString(R.string.eclock_sh_desc);

        // Default colors come from resources and stay in place when no record is loaded.
        bgPauseColor = getResources().getColor(R.color.bgcolourpause);
        pauseTextColor = getResources().getColor(R.color.txtcolourpause);
        bgRunningColor = getResources().getColor(R.color.bgcolourrunning);
        runningTextColor = getResources().getColor(R.color.txtcolourrunning);
        fontPath = "fonts/font1.ttf";

        // Both extras are optional; without them, position 0 and insert mode are used.
        if (intent.hasExtra("stopwatch_position")){
            stopwatchPosition = intent.getIntExtra("stopwatch_position",0);
        }


        if (intent.hasExtra("stopwatch_isUpdate")){
            isUpdate = intent.getBooleanExtra("stopwatch_isUpdate",false);

        }

        if (isUpdate){

            // Each field is read with its own getStopwatches() call at stopwatchPosition, so the
            // position must point at an existing entry.
            clockName = dbHelper.getStopwatches().get(stopwatchPosition).name;
            description =dbHelper.getStopwatches().get(stopwatchPosition).description;
            nameShown = dbHelper.getStopwatches().get(stopwatchPosition).nameShown;
            descriptionShown = dbHelper.getStopwatches().get(stopwatchPosition).descriptionShown;
            size = dbHelper.getStopwatches().get(stopwatchPosition).textSize;
            padding =dbHelper.getStopwatches().get(stopwatchPosition).padding;
            radius = dbHelper.getStopwatches().get(stopwatchPosition).radius;
            hoursShown = dbHelper.getStopwatches().get(stopwatchPosition).hoursShown;
            millisecShown = dbHelper.getStopwatches().get(stopwatchPosition).millisecShown;
            batteryShown = dbHelper.getStopwatches().get(stopwatchPosition).batteryShown;
            bgPauseColor = dbHelper.getStopwatches().get(stopwatchPosition).bgPauseColor;
            pauseTextColor = dbHelper.getStopwatches().get(stopwatchPosition).pauseTextColor;
            bgRunningColor = dbHelper.getStopwatches().get(stopwatchPosition).bgRunningColor;
            runningTextColor = dbHelper.getStopwatches().get(stopwatchPosition).runningTextColor;
            fontPath = dbHelper.getStopwatches().get(stopwatchPosition).fontPath;
            fontPosition = dbHelper.getStopwatches().get(stopwatchPosition).fontPosition;
        }
        clockNameText.setText(clockName);
        // The placeholder name stays on the settings label but shows as empty text on the preview,
        // so an unnamed stopwatch carries no title.
        if (clockName.equals(getResources().getString(R.string.eclock_sh_name))){
            floatClockNameText.setText(null);
        }
        else{
            floatClockNameText.setText(clockName);
        }
        descriptionText.setText(description);
        paddingText.setText(String.valueOf(padding));
        // Seek bars start at 0 while padding starts at 5, hence the offset. Example: padding 20
        // gives progress 15, and progress 0 later means padding 5.
        paddingSeek.setProgress(padding-5);
        subRootClockView.setPadding(padding,padding,padding,padding);
        radiusText.setText(String.valueOf(radius));
        radiusSeek.setProgress(radius);
        rootClockView.setRadius(radius);
        batteryCardView.setRadius(radius);
        sizeText.setText(String.valueOf(size));
        // Example: size 10 gives progress 5. Digits and separators are drawn at size+15, here 25
        // dip, while the battery and name text use size itself, 10 dip.
        sizeSeek.setProgress(size-5);
        hoursText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size+15);
        minText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size+15);
        secText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size+15);
        millisecText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size+15);
        column1Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size+15);
        column2Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size+15);
        column3Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size+15);
        batteryText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        floatClockNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        // The preview opens in the paused colors because the timer starts stopped.
        applyColors(bgPauseColor,pauseTextColor);
        // Loads the font from the app's assets; one Typeface is shared by all nine text views.
        Typeface tf1 = Typeface.createFromAsset(getAssets(),fontPath);
        hoursText.setTypeface(tf1);
        minText.setTypeface(tf1);
        secText.setTypeface(tf1);
        millisecText.setTypeface(tf1);
        column1Text.setTypeface(tf1);
        column2Text.setTypeface(tf1);
        column3Text.setTypeface(tf1);
        batteryText.setTypeface(tf1);
        floatClockNameText.setTypeface(tf1);
        if (nameShown==1){
            floatClockNameText.setVisibility(View.VISIBLE);
            nameSwitch.setChecked(true);
        }
        else{
            floatClockNameText.setVisibility(View.GONE);
            nameSwitch.setChecked(false);
        }
        if (descriptionShown==1){
            descriptionSwitch.setChecked(true);
        }
        else{
            descriptionSwitch.setChecked(false);
        }
        // Hours and milliseconds each hide their digit field together with the separator next to
        // it: column1 for hours, column3 for milliseconds.
        if (hoursShown==1){
            hoursSwitch.setChecked(true);
            hoursText.setVisibility(View.VISIBLE);
            column1Text.setVisibility(View.VISIBLE);
        }
        else{
            hoursSwitch.setChecked(false);
            hoursText.setVisibility(View.GONE);
            column1Text.setVisibility(View.GONE);
        }
        if (millisecShown==1){
            millisecSwitch.setChecked(true);
            millisecText.setVisibility(View.VISIBLE);
            column3Text.setVisibility(View.VISIBLE);
        }
        else{
            millisecSwitch.setChecked(false);
            millisecText.setVisibility(View.GONE);
            column3Text.setVisibility(View.GONE);
        }
        if (batteryShown==1){
            displayBatterySwitch.setChecked(true);
            batteryCardView.setVisibility(View.VISIBLE);
        }
        else{
            displayBatterySwitch.setChecked(false);
            batteryCardView.setVisibility(View.GONE);
        }

        // Created on the main thread, so the runnable it posts runs on the main looper and may
        // touch views.
        handler = new Handler();

        // The runnable is built but not posted here; posting it starts the ticks, and stopTimer
        // removes it.
        tickRunnable = new TickRunnable();
        // Shows the starting time, zero for a fresh activity, and fills in the battery text.
        updateDisplay(elapsedMillis);
        // The paused and running color bars each repaint the preview at once, whatever state the
        // timer is in, and store their color for saving.
        bgPauseSeek.setOnColorChangeListener(new FBDPColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                subRootClockView.setBackgroundColor(color);
                batteryView.setBackgroundColor(color);
                bgPauseColor=color;
                hasChanges=true;

            }
        });
        txtPauseSeek.setOnColorChangeListener(new FBDPColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                hoursText.setTextColor(color);
                minText.setTextColor(color);
                secText.setTextColor(color);
                millisecText.setTextColor(color);
                column1Text.setTextColor(color);
                column2Text.setTextColor(color);
                column3Text.setTextColor(color);
                batteryText.setTextColor(color);
                floatClockNameText.setTextColor(color);
                hasChanges=true;
               pauseTextColor=color;
            }
        });
        bgRunningSeek.setOnColorChangeListener(new FBDPColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                subRootClockView.setBackgroundColor(color);
                batteryView.setBackgroundColor(color);
                hasChanges=true;
                bgRunningColor=color;
            }
        });
        txtRunningSeek.setOnColorChangeListener(new FBDPColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                hoursText.setTextColor(color);
                minText.setTextColor(color);
                secText.setTextColor(color);
                millisecText.setTextColor(color);
                column1Text.setTextColor(color);
                column2Text.setTextColor(color);
                column3Text.setTextColor(color);
                batteryText.setTextColor(color);
                floatClockNameText.setTextColor(color);
                hasChanges=true;
                runningTextColor=color;
            }
        });
        // The padding, size and radius fields are written only when the finger lifts in
        // onStopTrackingTouch, while the preview follows every progress step; currentValue is
        // progress plus 5.
        paddingSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public int currentValue=5;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentValue = progress+5;
                subRootClockView.setPadding(currentValue, currentValue, currentValue, currentValue);
                paddingText.setText(String.valueOf(currentValue));
                hasChanges =true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The stored value uses the same +5 offset as the preview, so progress 15 stores
                // padding 20.
                padding = seekBar.getProgress()+5;
            }
        });
        sizeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public int currentValue=5;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentValue = progress+5;
                hoursText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, currentValue+15);
                minText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, currentValue+15);
                secText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, currentValue+15);
                millisecText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, currentValue+15);
                column1Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, currentValue+15);
                column2Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, currentValue+15);
                column3Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, currentValue+15);
                batteryText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, currentValue);
                floatClockNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, currentValue);
                sizeText.setText(String.valueOf(currentValue));
                hasChanges =true;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Example: progress 0 stores size 5, which draws the digits at 20 dip.
                size = seekBar.getProgress()+5;
            }
        });
        radiusSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Radius uses progress directly, with no offset, for both the clock card and the
                // battery card.
                rootClockView.setRadius(progress);
                batteryCardView.setRadius(progress);
                radiusText.setText(String.valueOf(progress));
                hasChanges =true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                radius = seekBar.getProgress();
            }
        });
        // Each switch stores 1 or 0 for saving, marks the screen as changed and shows or hides the
        // matching preview views.
        hoursSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hasChanges =true;
                if (!isChecked){
                    hoursShown=0;
                    hoursText.setVisibility(View.GONE);
                    column1Text.setVisibility(View.GONE);
                }
                else{
                    hoursShown=1;
                    hoursText.setVisibility(View.VISIBLE);
                    column1Text.setVisibility(View.VISIBLE);
                }
            }
        });
        millisecSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hasChanges =true;
                if (!isChecked){
                    millisecShown=0;
                    millisecText.setVisibility(View.GONE);
                    column3Text.setVisibility(View.GONE);
                }
                else{
                    millisecShown=1;
                    millisecText.setVisibility(View.VISIBLE);
                    column3Text.setVisibility(View.VISIBLE);
                }
            }
        });
        displayBatterySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hasChanges =true;
                if (!isChecked){
                    batteryShown=0;
                    batteryCardView.setVisibility(View.GONE);
                }
                else{
                    batteryShown=1;
                    batteryCardView.setVisibility(View.VISIBLE);
                }
            }
        });
        nameSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hasChanges =true;
                if (!isChecked){
                    nameShown=0;
                    floatClockNameText.setVisibility(View.GONE);
                }
                else{
                    nameShown=1;
                    floatClockNameText.setVisibility(View.VISIBLE);
                }
            }
        });
        // Changes only the saved flag; nothing in the preview depends on it.
        descriptionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hasChanges =true;
                if (!isChecked){
                    descriptionShown=0;
                }
                else{
                    descriptionShown=1;
                }
            }
        });
    }
    /**
     * Splits the milliseconds into four fields through TimeFormatter and refreshes the battery
     * text. TickRunnable calls this on every tick, so the battery capacity is queried each time
     * too.
     */
    public void updateDisplay(long milliseconds){
        hoursText.setText(TimeFormatter.hours(milliseconds));
        minText.setText(TimeFormatter.minutes(milliseconds));
        secText.setText(TimeFormatter.seconds(milliseconds));
        millisecText.setText(TimeFormatter.hundredths(milliseconds));
        BatteryManager bm=(BatteryManager) getSystemService(BATTERY_SERVICE);
        int per = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        // Example: a capacity of 57 becomes " 57%", with a leading space.
        String battery_per =" "+per+"%";
        batteryText.setText(battery_per);
    }
    /**
     * Fetches the record at stopwatchPosition, overwrites its style fields with the arguments and
     * passes it to updateStopwatch. Unlike the insert path, it leaves status untouched. The
     * position must still point at the record being edited.
     */
    public final void updateRecord(String clockname,String description,int isnameshown,int isdescshown,int size,int padding,
                              int radius,int isshowhrs,int isshowmillis, int isshowbat,int bgcolorpause,int txtpausecolor,int bgcolorrunning,
                              int txtrunningcolor,String fontstyle,int fontposition) {
        currentRecord = dbHelper.getStopwatches().get(stopwatchPosition);
            currentRecord.name = clockname;
            currentRecord.description = description;
            currentRecord.nameShown = isnameshown;
            currentRecord.descriptionShown = isdescshown;
            currentRecord.textSize =size;
            currentRecord.padding = padding;
            currentRecord.radius = radius;
            currentRecord.hoursShown = isshowhrs;
            currentRecord.millisecShown = isshowmillis;
            currentRecord.batteryShown = isshowbat;
            currentRecord.bgPauseColor = bgcolorpause;
            currentRecord.pauseTextColor = txtpausecolor;
            currentRecord.bgRunningColor = bgcolorrunning;
            currentRecord.runningTextColor = txtrunningcolor;
            currentRecord.fontPath = fontstyle;
            currentRecord.fontPosition = fontposition;
        dbHelper.updateStopwatch(currentRecord);

    }

    /**
     * Called by the font adapter with the chosen asset path and its index. It applies the font to
     * the same nine views as onCreate, closes the picker if it was opened and marks the screen as
     * changed.
     */
    @Override
    public void onValueChanged(String path, int pos) {
        fontPath = path;
        fontPosition=pos;
        Typeface tf1 = Typeface.createFromAsset(getAssets(), path);
            hoursText.setTypeface(tf1);
            minText.setTypeface(tf1);
            secText.setTypeface(tf1);
            millisecText.setTypeface(tf1);
            column1Text.setTypeface(tf1);
            column2Text.setTypeface(tf1);
            column3Text.setTypeface(tf1);
            batteryText.setTypeface(tf1);
            floatClockNameText.setTypeface(tf1);
        if (fontDialog != null){
            fontDialog.dismiss();
        }
        hasChanges=true;
    }
    /**
     * Stops a running timer so its callback is removed from the handler when the activity goes
     * away.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRunning){
            stopTimer();

        }
    }
    /**
     * Hides any keyboard that the name or description dialog forced open, using the decor view's
     * window token.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shared by the name and description dialogs. From the 15th character on, every change shows a
     * toast; input is never cut or refused.
     */
    public TextWatcher textWatcher= new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            if (charSequence.toString().length() >= 15) {
                Toast.makeText(StopwatchEditingActivity.this, getResources().getString(R.string.clockname_maxlength), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };


    /**
     * Shows the keyboard for the given view only if that view takes focus.
     */
    public void showSoftKeyboard(View view) {
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Paints one background on the preview body and battery box and one text color on all nine
     * text views. onCreate uses it for the paused look, and stopTimer uses it again when the timer
     * stops.
     */
    public void applyColors(int bgcolor,int txtcolor){
        subRootClockView.setBackgroundColor(bgcolor);
        batteryView.setBackgroundColor(bgcolor);
        hoursText.setTextColor(txtcolor);
        minText.setTextColor(txtcolor);
        secText.setTextColor(txtcolor);
        millisecText.setTextColor(txtcolor);
        column1Text.setTextColor(txtcolor);
        column2Text.setTextColor(txtcolor);
        column3Text.setTextColor(txtcolor);
        batteryText.setTextColor(txtcolor);
        floatClockNameText.setTextColor(txtcolor);
    }

    /**
     * Order of steps: paused colors first, then the flag, then elapsedMillis is added into
     * baseMillis, and last the queued tick is removed, so no further tick updates the digits.
     */
    public void stopTimer() {
        applyColors(bgPauseColor,pauseTextColor);
        isRunning =false;
        baseMillis = baseMillis + elapsedMillis;
        handler.removeCallbacks(tickRunnable);
    }
    /**
     * Each run adds the uptime passed since the previous run to totalMillis and shows it, then
     * posts itself again with no delay. It therefore runs again as soon as the main queue reaches
     * it, until stopTimer removes it. lastTickMillis must hold the current uptime before the first
     * post, because at 0 the first gap would equal the whole uptime since boot.
     */
    public class TickRunnable implements Runnable {


        @Override
        public void run() {
            long currentMillis = SystemClock.uptimeMillis();
            // Example: last tick at 10000 ms and this one at 10016 ms, so 16 ms are added.
            // uptimeMillis stops during deep sleep, so that time is not counted.
            totalMillis += currentMillis - lastTickMillis;
            lastTickMillis = currentMillis;
            Log.e("timetime","totalMilliseconds: " + totalMillis);
            Log.e("remainingtime","lastMillis: " + lastTickMillis);

            updateDisplay(totalMillis);
            handler.post(tickRunnable);
        }
    }

}
