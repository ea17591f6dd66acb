/*
 * Edits the look and duration of a countdown timer record, shows a live preview of it, and saves
 * it to the local SQLite store. onCreate starts from resource defaults and a one-minute duration,
 * replaces them from the stored record at the intent's position when the intent asks for an
 * update, and pushes the values into the preview and controls. Only after that does it register
 * listeners, so that later user edits update both the preview and the fields and set the static
 * hasChanges flag. Save either overwrites the stored record through saveEntity or inserts a new
 * row, then opens MainActivity; back asks before discarding while hasChanges is set. A single tap
 * on the preview runs TimerStartRunnable after 350 ms, while a double tap stops and resets it
 * through stopTimer and resetTimer.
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
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.TimeFormatter;

import app.adapter.FontAdapter;
import app.db.SmartFloatingDbHelper;
import app.db.model.TimerRecord;
import app.dialog.FontPickerDialog;
import app.floating.stopwatch.NameGenerator;
import app.floating.stopwatch.TimerPickerDialog;
import app.listener.SelectionListener;
import app.listener.ValueChangeListener;
import app.listeners.TimerStartRunnable;
import app.util.AppUtils;

import com.tl.floatingclock.Classes.FBDPColorSeekBar;
import com.tl.floatingclock.R;

import java.util.ArrayList;

/**
 * Acts as the click handler for every tappable view registered in onCreate, all routed through
 * onClick by view id, and receives the font adapter's choice through onValueChanged. Most state
 * lives in public fields that the listeners read and write on the UI thread; singleClickReady is
 * also read from a background thread.
 */
public class TimerEditingActivity extends AppCompatActivity implements View.OnClickListener, ValueChangeListener, SelectionListener {

    /**
     * Recreated on every tap of the time row; onClick seeds its three pickers before showing it.
     */
    public TimerPickerDialog timePickerDialog;
    public Dialog dialog;
    /**
     * Kept as a field so onValueChanged can dismiss the picker once a font is chosen.
     */
    public FontPickerDialog fontDialog;
    public CountDownTimer alarmTimer;
    /**
     * cancelTimer checks this for null, so every caller can cancel whether or not a countdown was
     * ever created.
     */
    public CountDownTimer countDownTimer;
    /**
     * onDestroy stops this player only when it is non-null.
     */
    public MediaPlayer mediaPlayer;
    public Intent intent;

    /**
     * fontPosition is the index of the chosen font in the picker list, passed to the adapter so it
     * can mark the current choice. timerPosition indexes the list from dbHelper.getTimers() and is
     * read from the intent. hours, minutes and seconds seed the time picker; when all three are
     * zero the picker opens at one minute.
     */
    public int fontPosition = 0, timerPosition = 0,
            hours = 0, minutes = 0, seconds = 0;
    /**
     * Android color ints. The pause pair is applied to the preview in onCreate and by stopTimer;
     * the running pair reaches the preview only through its own color bars.
     */
    public int pauseBgColor = 0, pauseTextColor = 0, runningBgColor = 0, runningTextColor = 0;
    /**
     * clockPadding and clockSize sit 5 above their seek bar progress, so a padding of 20 shows as
     * progress 15; clockRadius maps one to one. The show flags are 0 or 1, with 1 meaning visible,
     * and are written unchanged into the database columns. timerStatus is never changed here and
     * is used only by the insert path.
     */
    public int clockPadding = 20, clockRadius = 10, clockSize = 10,
            showDescription = 0, showName = 0, showBattery = 1,
            showHours = 1, showMillis = 1, timerStatus = 0;
    /**
     * Static, so it belongs to the class rather than to one screen and keeps its value across
     * instances until save or the discard dialog clears it. Every listener that edits a value sets
     * it, which makes back ask before leaving.
     */
    public static boolean hasChanges = false;
    /**
     * Volatile because the UI thread flips it on each preview tap while the 350 ms sleeper thread
     * reads it. True means no tap is pending; false means one tap is waiting to see whether a
     * second follows.
     */
    public volatile boolean singleClickReady = true;
    public boolean isUpdate = false;
    /**
     * All values are in milliseconds. timerTime is the configured duration saved with the record,
     * and displayTime is reset to it on each double tap. lastClickTime is the elapsedRealtime
     * stamp of the last accepted tap, shared by the save, name, description, font and time rows,
     * so a tap on any of them within 1000 ms of another is dropped.
     */
    public long timerTime = 0, displayTime = 0, pausedTime = 0, lastClickTime = 0;
    /**
     * fontPath is an asset path handed to Typeface.createFromAsset, both at start and after each
     * font pick.
     */
    public String clockName = "", clockDescription = "", fontPath;
    public Vibrator vibrator;
    /**
     * stopTimer leaves this list holding just pausedTime, and a double tap on the preview then
     * empties it.
     */
    public ArrayList<Long> timeList;
    /**
     * Tracks whether the countdown runs; stopTimer and resetTimer both set it back to STOPPED.
     */
    public TimerState state = TimerState.STOPPED;

    /**
     * Holds the record most recently written by saveEntity.
     */
    public TimerRecord timerEntity;
    public SmartFloatingDbHelper dbHelper;

    public LinearLayout clockNameLayout, descriptionLayout,
            fontPickLayout, timePickLayout, subRootLayout,
            batteryLayout, backButton, saveButton;
    /**
     * Both cards always get the same corner radius, in onCreate and from the radius bar.
     */
    public CardView rootCard, batteryCard;

    /**
     * Digit and separator views (hours, minutes, seconds, hundredths, col1 to col3) use clockSize
     * + 15 sp, while batteryText and floatClockNameText use clockSize itself. nameText and
     * descriptionText show the values in the settings rows. The sub views get hours, minutes and
     * seconds in updateTimeText but are never resized, recolored or given a font here.
     */
    public TextView nameText, descriptionText, sizeText,
            floatClockNameText, radiusText, paddingText,
            batteryText, col1Text, col2Text, col3Text,
            hoursText, minutesText, secText, millisecText,
            subCol1Text, subCol2Text, subHoursText, subMinText, subSecText;

    /**
     * Each switch mirrors one 0/1 show flag. They are set from the flags in onCreate before their
     * listeners exist, so that first setChecked does not count as an edit.
     */
    public SwitchCompat hoursSwitch, millisecSwitch, batterySwitch, nameSwitch, descriptionSwitch;

    public SeekBar paddingSeekBar, sizeSeekBar, radiusSeekBar;

    /**
     * Each pair of color bars repaints the whole preview immediately. The preview therefore shows
     * whichever pair was moved last, until stopTimer restores the pause colors.
     */
    public FBDPColorSeekBar bgPauseColorBar, bgRunningColorBar, txtPauseColorBar, txtRunningColorBar;

    /**
     * Used by both the name dialog and the description dialog, so the 15 character warning appears
     * for either field.
     */
    public TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @SuppressLint("WrongConstant")
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only warns and never truncates: once the text reaches 15 characters, every further
            // change shows the toast again, for example typing a 16th character.
            if (s.toString().length() >= 15) {
                Toast.makeText(TimerEditingActivity.this, getResources().getString(R.string.clockname_maxlength), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before every findViewById below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_editing);

        // Keeps the display awake while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Created before any tap can happen, because stopTimer and the double-tap branch use it.
        timeList = new ArrayList<>();
        dbHelper = new SmartFloatingDbHelper(this);
        intent = getIntent();

        backButton = findViewById(R.id.backbtn);
        backButton.setOnClickListener(this);

        saveButton = findViewById(R.id.savebtn);
        saveButton.setOnClickListener(this);

        rootCard = findViewById(R.id.ll_rootclockview);
        rootCard.setOnClickListener(this);
        subRootLayout = findViewById(R.id.ll_sub_rootclockview);

        clockNameLayout = findViewById(R.id.ll_clockname);
        clockNameLayout.setOnClickListener(this);

        descriptionLayout = findViewById(R.id.ll_description);
        descriptionLayout.setOnClickListener(this);

        fontPickLayout = findViewById(R.id.ll_selectfontpick);
        fontPickLayout.setOnClickListener(this);

        timePickLayout = findViewById(R.id.ll_selecttimepick);
        timePickLayout.setOnClickListener(this);

        bgPauseColorBar = findViewById(R.id.seek_bgcolour_pause);
        bgRunningColorBar = findViewById(R.id.seek_bgcolour_running);
        txtPauseColorBar = findViewById(R.id.seek_txtcolour_pause);
        txtRunningColorBar = findViewById(R.id.seek_txtcolour_running);

        nameText = findViewById(R.id.clock_name);
        descriptionText = findViewById(R.id.clock_description);
        sizeText = findViewById(R.id.size_txt);
        radiusText = findViewById(R.id.radius_txt);
        paddingText = findViewById(R.id.padding_txt);
        batteryText = findViewById(R.id.text_battery);

        batteryCard = findViewById(R.id.ll_rootbatteryclockview);
        batteryLayout = findViewById(R.id.ll_batteryview);

        col1Text = findViewById(R.id.text_col1);
        col2Text = findViewById(R.id.text_col2);
        col3Text = findViewById(R.id.text_col3);
        hoursText = findViewById(R.id.text_hrs);
        minutesText = findViewById(R.id.text_min);
        secText = findViewById(R.id.text_sec);
        millisecText = findViewById(R.id.text_millisec);

        subCol1Text = findViewById(R.id.subtext_col1);
        subCol2Text = findViewById(R.id.subtext_col2);
        subHoursText = findViewById(R.id.subtext_hrs);
        subMinText = findViewById(R.id.subtext_min);
        subSecText = findViewById(R.id.subtext_sec);

        paddingSeekBar = findViewById(R.id.seek_padding);
        radiusSeekBar = findViewById(R.id.seek_radius);
        sizeSeekBar = findViewById(R.id.seek_size);

        hoursSwitch = findViewById(R.id.switch_showhours);
        millisecSwitch = findViewById(R.id.switch_showmilliseconds);
        batterySwitch = findViewById(R.id.switch_displaybattery);
        nameSwitch = findViewById(R.id.switch_name);
        descriptionSwitch = findViewById(R.id.switch_description);
        floatClockNameText = findViewById(R.id.text_floatclockname);

        //  initial value
        clockName = getResources().getString(R.string.eclock_sh_name);
        clockDescription = getResources().getString(R.string.eclock_sh_desc);

        // Defaults for a new timer; they are replaced below when an existing one is being edited.
        pauseBgColor = getResources().getColor(R.color.bgcolourpause);
        pauseTextColor = getResources().getColor(R.color.txtcolourpause);
        runningBgColor = getResources().getColor(R.color.bgcolourrunning);
        runningTextColor = getResources().getColor(R.color.txtcolourrunning);

        // Default font asset for a new timer.
        fontPath = "fonts/font1.ttf";

        // 60000 ms is one minute, which matches the 0:01:00 the time picker shows while hours,
        // minutes and seconds are all zero.
        timerTime = 60000;
        displayTime = timerTime;

        // Without these extras the screen creates a new timer, with timerPosition 0 and isUpdate
        // false.
        if (intent.hasExtra("timer_position"))
            timerPosition = intent.getIntExtra("timer_position", 0);

        if (intent.hasExtra("timer_isUpdate"))
            isUpdate = intent.getBooleanExtra("timer_isUpdate", false);

        // timerPosition must index an existing record in the list dbHelper.getTimers() returns.
        // Each field below calls getTimers() again and reads from that same position.
        if (isUpdate) {
            clockName = dbHelper.getTimers().get(timerPosition).timerName;
            clockDescription = dbHelper.getTimers().get(timerPosition).timerDescription;
            showName = dbHelper.getTimers().get(timerPosition).isShowName;
            showDescription = dbHelper.getTimers().get(timerPosition).isShowDescription;
            clockSize = dbHelper.getTimers().get(timerPosition).textSize;
            clockPadding = dbHelper.getTimers().get(timerPosition).timerPadding;
            clockRadius = dbHelper.getTimers().get(timerPosition).timerRadius;
            timerTime = dbHelper.getTimers().get(timerPosition).timerTime;
            displayTime = timerTime;
            showHours = dbHelper.getTimers().get(timerPosition).isShowHour;
            showMillis = dbHelper.getTimers().get(timerPosition).isShowMillis;
            showBattery = dbHelper.getTimers().get(timerPosition).isShowBattery;
            pauseBgColor = dbHelper.getTimers().get(timerPosition).bgColor;
            pauseTextColor = dbHelper.getTimers().get(timerPosition).txtColor;
            runningBgColor = dbHelper.getTimers().get(timerPosition).runningBgColor;
            runningTextColor = dbHelper.getTimers().get(timerPosition).runningTxtColor;
            fontPath = dbHelper.getTimers().get(timerPosition).fontStyle;
            fontPosition = dbHelper.getTimers().get(timerPosition).fontPosition;
        }

        nameText.setText(clockName);
        // Leaves the floating name blank while the name still equals the default resource string,
        // so the placeholder never appears on the preview.
        floatClockNameText.setText(clockName.equals(getResources().getString(R.string.eclock_sh_name)) ? null : clockName);
        descriptionText.setText(clockDescription);

        // These values are applied before the listeners below are attached, so no
        // onProgressChanged runs and hasChanges stays false. For the same reason the preview
        // padding, radius and size are set by hand here.
        paddingText.setText(clockPadding + "");
        // Subtracts the 5 that the padding listener adds back: a padding of 20 sets progress 15,
        // and the listener turns 15 into 20 again.
        paddingSeekBar.setProgress(clockPadding - 5);
        subRootLayout.setPadding(clockPadding, clockPadding, clockPadding, clockPadding);

        radiusText.setText(clockRadius + "");
        // Radius uses the progress directly, with no offset.
        radiusSeekBar.setProgress(clockRadius);
        rootCard.setRadius(clockRadius);
        batteryCard.setRadius(clockRadius);

        sizeText.setText(clockSize + "");
        sizeSeekBar.setProgress(clockSize - 5);
        // With the default clockSize of 10, digits and separators render at 25 sp, and the battery
        // and name text at 10 sp.
        hoursText.setTextSize(TypedValue.COMPLEX_UNIT_SP, clockSize + 15);
        minutesText.setTextSize(TypedValue.COMPLEX_UNIT_SP, clockSize + 15);
        secText.setTextSize(TypedValue.COMPLEX_UNIT_SP, clockSize + 15);
        millisecText.setTextSize(TypedValue.COMPLEX_UNIT_SP, clockSize + 15);
        col1Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, clockSize + 15);
        col2Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, clockSize + 15);
        col3Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, clockSize + 15);
        batteryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, clockSize);
        floatClockNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, clockSize);

        // The preview starts in the paused colors, the same ones stopTimer restores.
        setColors(pauseBgColor, pauseTextColor);

        Typeface selectedTypeface = Typeface.createFromAsset(getAssets(), fontPath);
        hoursText.setTypeface(selectedTypeface);
        minutesText.setTypeface(selectedTypeface);
        secText.setTypeface(selectedTypeface);
        millisecText.setTypeface(selectedTypeface);
        col1Text.setTypeface(selectedTypeface);
        col2Text.setTypeface(selectedTypeface);
        col3Text.setTypeface(selectedTypeface);
        batteryText.setTypeface(selectedTypeface);
        floatClockNameText.setTypeface(selectedTypeface);

        // Each block sets both the switch and the matching preview views, so the two agree before
        // any listener is attached.
        if (showName == 1) {
            floatClockNameText.setVisibility(View.VISIBLE);
            nameSwitch.setChecked(true);
        } else {
            floatClockNameText.setVisibility(View.GONE);
            nameSwitch.setChecked(false);
        }

        // The description has no preview view here; only its switch reflects the flag.
        if (showDescription == 1)
            descriptionSwitch.setChecked(true);
        else
            descriptionSwitch.setChecked(false);

        if (showHours == 1) {
            hoursSwitch.setChecked(true);
            hoursText.setVisibility(View.VISIBLE);
            col1Text.setVisibility(View.VISIBLE);
        } else {
            hoursSwitch.setChecked(false);
            hoursText.setVisibility(View.GONE);
            col1Text.setVisibility(View.GONE);
        }

        if (showMillis == 1) {
            millisecSwitch.setChecked(true);
            millisecText.setVisibility(View.VISIBLE);
            col3Text.setVisibility(View.VISIBLE);
        } else {
            millisecSwitch.setChecked(false);
            millisecText.setVisibility(View.GONE);
            col3Text.setVisibility(View.GONE);
        }

        if (showBattery == 1) {
            batterySwitch.setChecked(true);
            batteryCard.setVisibility(View.VISIBLE);
        } else {
            batterySwitch.setChecked(false);
            batteryCard.setVisibility(View.GONE);
        }

        // Shows the full duration and the battery level before the timer runs.
        updateTimeText(timerTime);

        // The pause background bar repaints the preview at once and keeps the color for saving.
        bgPauseColorBar.setOnColorChangeListener(new FBDPColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                subRootLayout.setBackgroundColor(color);
                batteryLayout.setBackgroundColor(color);
                pauseBgColor = color;
                hasChanges = true;
            }
        });

        txtPauseColorBar.setOnColorChangeListener(new FBDPColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                hoursText.setTextColor(color);
                minutesText.setTextColor(color);
                secText.setTextColor(color);
                millisecText.setTextColor(color);
                col1Text.setTextColor(color);
                col2Text.setTextColor(color);
                col3Text.setTextColor(color);
                batteryText.setTextColor(color);
                floatClockNameText.setTextColor(color);
                pauseTextColor = color;
                hasChanges = true;
            }
        });

        // Paints the same views as the pause background bar.
        bgRunningColorBar.setOnColorChangeListener(new FBDPColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                subRootLayout.setBackgroundColor(color);
                batteryLayout.setBackgroundColor(color);
                runningBgColor = color;
                hasChanges = true;
            }
        });

        txtRunningColorBar.setOnColorChangeListener(new FBDPColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                hoursText.setTextColor(color);
                minutesText.setTextColor(color);
                secText.setTextColor(color);
                millisecText.setTextColor(color);
                col1Text.setTextColor(color);
                col2Text.setTextColor(color);
                col3Text.setTextColor(color);
                batteryText.setTextColor(color);
                floatClockNameText.setTextColor(color);
                runningTextColor = color;
                hasChanges = true;
            }
        });

        // The preview follows every progress change, but clockPadding is committed only when the
        // drag ends. For example, dragging to progress 35 pads the preview by 35 + 5 = 40 and
        // stores 40 on release. currentValue starts at 5, the value for progress 0.
        paddingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public int currentValue = 5;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentValue = progress + 5;
                subRootLayout.setPadding(currentValue, currentValue, currentValue, currentValue);
                paddingText.setText(currentValue + "");
                hasChanges = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reads the bar again rather than currentValue; both give progress plus 5.
                clockPadding = seekBar.getProgress() + 5;
            }
        });

        // Uses the same offset of 5 as onCreate. For example, progress 15 gives clockSize 20, with
        // digits at 35 sp and battery and name text at 20 sp, stored once the drag ends.
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public int currentValue = 5;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentValue = progress + 5;

                hoursText.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentValue + 15);
                minutesText.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentValue + 15);
                secText.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentValue + 15);
                millisecText.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentValue + 15);
                col1Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentValue + 15);
                col2Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentValue + 15);
                col3Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentValue + 15);
                floatClockNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentValue);
                batteryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentValue);

                sizeText.setText(currentValue + "");
                hasChanges = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                clockSize = seekBar.getProgress() + 5;
            }
        });

        // The raw progress goes to both cards and is stored in clockRadius when the drag ends.
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                rootCard.setRadius(progress);
                batteryCard.setRadius(progress);
                radiusText.setText(progress + "");
                hasChanges = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                clockRadius = seekBar.getProgress();
            }
        });

        // Turning hours off hides the hour digits together with col1.
        hoursSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hasChanges = true;
                if (!isChecked) {
                    showHours = 0;
                    hoursText.setVisibility(View.GONE);
                    col1Text.setVisibility(View.GONE);
                } else {
                    showHours = 1;
                    hoursText.setVisibility(View.VISIBLE);
                    col1Text.setVisibility(View.VISIBLE);
                }
            }
        });

        // Turning milliseconds off hides millisecText together with col3.
        millisecSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hasChanges = true;
                if (!isChecked) {
                    showMillis = 0;
                    millisecText.setVisibility(View.GONE);
                    col3Text.setVisibility(View.GONE);
                } else {
                    showMillis = 1;
                    millisecText.setVisibility(View.VISIBLE);
                    col3Text.setVisibility(View.VISIBLE);
                }
            }
        });

        // Turning the battery off hides the whole battery card.
        batterySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hasChanges = true;
                if (!isChecked) {
                    showBattery = 0;
                    batteryCard.setVisibility(View.GONE);
                } else {
                    showBattery = 1;
                    batteryCard.setVisibility(View.VISIBLE);
                }
            }
        });

        nameSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hasChanges = true;
                if (!isChecked) {
                    showName = 0;
                    floatClockNameText.setVisibility(View.GONE);
                } else {
                    showName = 1;
                    floatClockNameText.setVisibility(View.VISIBLE);
                }
            }
        });

        // Only the flag changes, since the preview has no description view.
        descriptionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hasChanges = true;
                if (!isChecked)
                    showDescription = 0;
                else
                    showDescription = 1;
            }
        });
    }

    /**
     * Dispatches on the id of the tapped view. Each case matches one listener set in onCreate, and
     * the back case reuses the confirmation logic in onBackPressed.
     */
    @SuppressLint("ResourceType")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backbtn:
                onBackPressed();
                break;

            case R.id.savebtn:

                // Ignores a tap within 1000 ms of the previous accepted one. With lastClickTime at
                // 5000 ms, a tap at 5600 ms gives 600 < 1000 and returns, while a tap at 6200 ms
                // is accepted and stamps 6200.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                // An edit overwrites the record at timerPosition through saveEntity. A new timer
                // is inserted as a row of timer_tb under the column names below, with timerStatus
                // as its status.
                if (isUpdate) {
                    saveEntity(clockName, clockDescription, showName, showDescription,
                            clockSize, clockPadding, clockRadius, timerTime, showHours, showMillis,
                            showBattery, pauseBgColor, pauseTextColor, runningBgColor, runningTextColor, fontPath, fontPosition);
                } else {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("timer_cname", clockName);
                    values.put("timer_description", clockDescription);
                    values.put("timer_isshowname", showName);
                    values.put("timer_isshowdesc", showDescription);
                    values.put("timer_size", clockSize);
                    values.put("timer_padding", clockPadding);
                    values.put("timer_radius", clockRadius);
                    values.put("timer_time", timerTime);
                    values.put("timer_isshowhour", showHours);
                    values.put("timer_isshowmillisec", showMillis);
                    values.put("timer_isshowbat", showBattery);
                    values.put("timer_bgcolor", pauseBgColor);
                    values.put("timer_txtcolor", pauseTextColor);
                    values.put("timer_running_bgcolor", runningBgColor);
                    values.put("timer_running_txtcolor", runningTextColor);
                    values.put("timer_fontstyle", fontPath);
                    values.put("timer_fontposition", fontPosition);
                    values.put("timer_status", timerStatus);
                    db.insert("timer_tb", null, values);
                    db.close();
                }

                // Stops any running countdown and clears the static flag before leaving, so the
                // next editor starts with no pending changes. It then opens MainActivity with
                // changefrag set to 1, without finishing this activity here.
                cancelTimer();
                hasChanges = false;
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("changefrag", 1);
                startActivity(intent);

                break;

            case R.id.ll_rootclockview:

                // a second tap within 350 ms counts as a double click
                if (singleClickReady) {
                    // First tap marks a tap as pending and starts a thread that waits 350 ms. If
                    // no second tap resets the flag during that time, the thread treats the tap as
                    // a single click and posts TimerStartRunnable to the UI thread, because views
                    // may only be touched there.
                    singleClickReady = false;
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(350);
                                // If the flag is still false, no second tap arrived during the
                                // sleep.
                                if (!singleClickReady) {
                                    singleClickReady = true;
                                    Log.e("timerviewclick", "singleClick ");
                                    runOnUiThread(new TimerStartRunnable(TimerEditingActivity.this));
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                } else {
                    // A second tap while one is pending: setting the flag back to true makes the
                    // sleeping thread skip the single-click action.
                    singleClickReady = true;

                    Log.e("timerviewclick", "doubleClick ");

                    // stopTimer restores the pause colors and leaves timeList holding only
                    // pausedTime. The clear below then empties the list, and resetTimer shows the
                    // full timerTime again. The order matters because stopTimer refills the list.
                    stopTimer();
                    if (!timeList.isEmpty() && timeList != null) {
                        timeList.clear();
                    }
                    resetTimer();
                    displayTime = timerTime;
                }
                break;

            case R.id.ll_clockname:
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                final Dialog dialog = new Dialog(TimerEditingActivity.this);
                dialog.setContentView(R.layout.dialog_addclockname);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // Not cancelable, so only the cancel or OK button closes it.
                dialog.setCancelable(false);

                final LinearLayout okLayout = (LinearLayout) dialog.findViewById(R.id.dialog_ok);
                final LinearLayout cancelLayout = (LinearLayout) dialog.findViewById(R.id.dialog_cancel);
                final EditText editText = (EditText) dialog.findViewById(R.id.edit_alarm_label);
                editText.setHint(getResources().getString(R.string.dialog_timer_hint));
                ImageView refreshImage = (ImageView) dialog.findViewById(R.id.refresh_img);
                final InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                // Forces the keyboard up as the dialog opens; onPause hides it again when the
                // activity leaves the foreground.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                // An unchanged default name opens as an empty field, so the hint shows instead.
                editText.setText(nameText.getText().toString().equals(getResources().getString(R.string.eclock_sh_name)) ? null : nameText.getText().toString());
                editText.isFocusableInTouchMode();
                editText.setFocusable(true);
                editText.requestFocus();
                editText.addTextChangedListener(nameWatcher);

                refreshImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Fills the field with a generated name without applying it; OK must still
                        // be pressed.
                        editText.setText(NameGenerator.randomName());
                    }
                });

                cancelLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                okLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Empty text keeps the dialog open and shows a toast. Otherwise the name
                        // goes to the settings row, the floating preview and clockName. hasChanges
                        // is set in both branches.
                        if (editText.getText().toString().equals("")) {
                            Toast.makeText(TimerEditingActivity.this, "Timer name can not be empty!", Toast.LENGTH_SHORT).show();
                        } else {
                            nameText.setText(editText.getText().toString());
                            floatClockNameText.setText(editText.getText().toString());
                            clockName = nameText.getText().toString();
                            dialog.dismiss();
                        }
                        hasChanges = true;
                    }
                });

                dialog.show();
                break;

            case R.id.ll_description:
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // Reuses the name dialog layout, retitled, with the refresh button and instruction
                // row hidden and the same 15 character watcher attached.
                final Dialog dialog1 = new Dialog(TimerEditingActivity.this);
                dialog1.setContentView(R.layout.dialog_addclockname);
                dialog1.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog1.setCancelable(false);

                final LinearLayout okLayout1 = (LinearLayout) dialog1.findViewById(R.id.dialog_ok);
                final LinearLayout cancelLayout1 = (LinearLayout) dialog1.findViewById(R.id.dialog_cancel);
                final EditText editText1 = (EditText) dialog1.findViewById(R.id.edit_alarm_label);
                TextView textHeader = (TextView) dialog1.findViewById(R.id.txt_dialog);
                textHeader.setText(getResources().getString(R.string.dialog_description_header));
                editText1.setHint(getResources().getString(R.string.dialog_description_hint));
                ImageView refreshImage1 = (ImageView) dialog1.findViewById(R.id.refresh_img);
                refreshImage1.setVisibility(View.GONE);
                LinearLayout instructionLayout = (LinearLayout) dialog1.findViewById(R.id.ll_instruction);
                instructionLayout.setVisibility(View.GONE);
                final InputMethodManager im = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                im.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                // Follows the same prefill rule as the name dialog, using the default description
                // string.
                editText1.setText(descriptionText.getText().toString().equals(getResources().getString(R.string.eclock_sh_desc)) ? null : descriptionText.getText().toString());
                editText1.isFocusableInTouchMode();
                editText1.setFocusable(true);
                editText1.requestFocus();
                editText1.addTextChangedListener(nameWatcher);

                cancelLayout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                    }
                });
                okLayout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Uses the same empty check as the name dialog. On success only
                        // descriptionText and clockDescription change, since the preview shows no
                        // description.
                        if (editText1.getText().toString().equals("")) {
                            Toast.makeText(TimerEditingActivity.this, "Timer description can not be empty!", Toast.LENGTH_SHORT).show();
                        } else {
                            descriptionText.setText(editText1.getText().toString());
                            clockDescription = descriptionText.getText().toString();
                            dialog1.dismiss();
                        }
                        hasChanges = true;
                    }
                });

                dialog1.show();
                break;

            case R.id.ll_selectfontpick:
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                ArrayList<Typeface> typefaceList = new ArrayList<>();
                // The adapter receives the font names, the current fontPosition to mark, and this
                // activity as its listener. The choice comes back through onValueChanged, which
                // also dismisses fontDialog.
                FontAdapter fontAdapter = new FontAdapter(TimerEditingActivity.this,
                        AppUtils.loadFontNames(TimerEditingActivity.this), fontPosition, TimerEditingActivity.this);
                fontDialog = new FontPickerDialog(this, fontAdapter);
                fontDialog.setCanceledOnTouchOutside(false);
                fontDialog.show();

                break;

            case R.id.ll_selecttimepick:
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                Log.e("newtimer", "show_selecttime_dialog");

                // The time picker gets this activity as its listener. While no time has been
                // picked (all three values zero), it opens at 0 h 1 min 0 s, matching the default
                // 60000 ms.
                timePickerDialog = new TimerPickerDialog(TimerEditingActivity.this, this, false);
                if (hours == 0 && minutes == 0 && seconds == 0) {
                    timePickerDialog.hourPicker.setValue(0);
                    timePickerDialog.minutePicker.setValue(1);
                    timePickerDialog.secondPicker.setValue(0);
                } else {
                    timePickerDialog.hourPicker.setValue(hours);
                    timePickerDialog.minutePicker.setValue(minutes);
                    timePickerDialog.secondPicker.setValue(seconds);
                }
                timePickerDialog.show();
                break;
        }
    }

    /**
     * Called by the font adapter with the chosen asset path and its list index. Stores both for
     * saving, applies the typeface to the same nine preview views onCreate sets, closes the picker
     * if one is open, and marks the edit.
     */
    @Override
    public void onValueChanged(String fontPath, int fontindex) {
        this.fontPath = fontPath;
        this.fontPosition = fontindex;

        Typeface selectedTypeface = Typeface.createFromAsset(getAssets(), fontPath);
        hoursText.setTypeface(selectedTypeface);
        minutesText.setTypeface(selectedTypeface);
        secText.setTypeface(selectedTypeface);
        millisecText.setTypeface(selectedTypeface);
        col1Text.setTypeface(selectedTypeface);
        col2Text.setTypeface(selectedTypeface);
        col3Text.setTypeface(selectedTypeface);
        batteryText.setTypeface(selectedTypeface);
        floatClockNameText.setTypeface(selectedTypeface);

        if (fontDialog != null)
            fontDialog.dismiss();

        hasChanges = true;
    }

    /**
     * With pending edits, asks before leaving. OK cancels the countdown, leaves through the
     * default back handling and clears the static flag; cancel only closes the dialog and stays.
     * Without edits it cancels the countdown and leaves at once.
     */
    @SuppressLint("ResourceType")
    @Override
    public void onBackPressed() {
        if (hasChanges) {
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_discardchanges);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCancelable(false);
            dialog.show();

            LinearLayout okLayout = (LinearLayout) dialog.findViewById(R.id.dialog_ok);
            okLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelTimer();
                    TimerEditingActivity.super.onBackPressed();
                    // Cleared here because the flag is static and would otherwise make the next
                    // editor ask on back even with no edits.
                    hasChanges = false;
                    dialog.dismiss();
                }
            });
            LinearLayout cancelLayout = (LinearLayout) dialog.findViewById(R.id.dialog_cancel);
            cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            cancelTimer();
            super.onBackPressed();
        }
    }

    /**
     * Stops the player and the vibrator when they exist, and cancels the countdown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mediaPlayer != null)
            mediaPlayer.stop();

        if (vibrator != null)
            vibrator.cancel();

        cancelTimer();
    }

    /**
     * Hides any keyboard that the name or description dialogs forced up, using the token of the
     * window's decor view.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onPause() {
        super.onPause();

        final InputMethodManager im = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows the keyboard for a view only when it actually takes focus; if requestFocus returns
     * false, nothing is requested.
     */
    public void showSoftKeyboard(View view) {
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Splits a millisecond value through TimeFormatter into hours, minutes, seconds and hundredths
     * for the main digits, and hours, minutes and seconds for the sub row. It then refreshes the
     * battery label with the current charge percentage; for example, 85 shows as " 85%" with a
     * leading space.
     */
    public void updateTimeText(long time) {
        hoursText.setText(TimeFormatter.hours(time));
        minutesText.setText(TimeFormatter.minutes(time));
        secText.setText(TimeFormatter.seconds(time));
        millisecText.setText(TimeFormatter.hundredths(time));

        subHoursText.setText(TimeFormatter.hours(time));
        subMinText.setText(TimeFormatter.minutes(time));
        subSecText.setText(TimeFormatter.seconds(time));

        BatteryManager bm = (BatteryManager) getSystemService(BATTERY_SERVICE);
        batteryText.setText(" " + bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) + "%");
    }

    /**
     * Applies one background to the preview and battery layouts and one text color to the nine
     * text views the color bars also repaint. onCreate and stopTimer call it with the pause pair.
     */
    public void setColors(int bgColor, int txtColor) {
        subRootLayout.setBackgroundColor(bgColor);
        batteryLayout.setBackgroundColor(bgColor);
        hoursText.setTextColor(txtColor);
        minutesText.setTextColor(txtColor);
        secText.setTextColor(txtColor);
        millisecText.setTextColor(txtColor);
        col1Text.setTextColor(txtColor);
        col2Text.setTextColor(txtColor);
        col3Text.setTextColor(txtColor);
        batteryText.setTextColor(txtColor);
        floatClockNameText.setTextColor(txtColor);
    }

    /**
     * Loads the record at timerPosition, overwrites each field named below with the arguments, and
     * writes it back through dbHelper.updateTimer. Fields not set here keep their loaded values.
     */
    public final void saveEntity(String timername, String timerdescription,
                           int isshowname, int isshowdescription,
                           int timersize, int padding, int radius,
                           long timertime, int isshowhour, int isshowmillis,
                           int isshowbattery, int pausetimerbg, int pausetimertxt,
                           int runningtimerbg, int runningtimertxt, String fontstyle, int fontposition) {
        timerEntity = dbHelper.getTimers().get(timerPosition);
        timerEntity.timerName = timername;
        timerEntity.timerDescription = timerdescription;
        timerEntity.isShowName = isshowname;
        timerEntity.isShowDescription = isshowdescription;
        timerEntity.timerRadius = radius;
        timerEntity.textSize = timersize;
        timerEntity.timerPadding = padding;
        timerEntity.timerTime = timertime;
        timerEntity.isShowHour = isshowhour;
        timerEntity.isShowMillis = isshowmillis;
        timerEntity.isShowBattery = isshowbattery;
        timerEntity.bgColor = pausetimerbg;
        timerEntity.txtColor = pausetimertxt;
        timerEntity.runningBgColor = runningtimerbg;
        timerEntity.runningTxtColor = runningtimertxt;
        timerEntity.fontStyle = fontstyle;
        timerEntity.fontPosition = fontposition;
        dbHelper.updateTimer(timerEntity);
    }

    /**
     * Calling this when no countdown exists does nothing.
     */
    public void cancelTimer() {
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    /**
     * Shows the full configured duration and marks the timer stopped. It does not cancel the
     * countdown, so callers stop it first, as the double-tap branch does with stopTimer.
     */
    public void resetTimer() {
        updateTimeText(timerTime);
        state = TimerState.STOPPED;
    }

    /**
     * Returns the preview to the paused colors, records pausedTime as the only entry in timeList,
     * marks the state stopped and cancels the countdown.
     */
    public void stopTimer() {
        Log.e("newtimer", "timerstop: " + pausedTime);

        setColors(pauseBgColor, pauseTextColor);
        timeList.clear();
        timeList.add(pausedTime);
        state = TimerState.STOPPED;
        cancelTimer();
    }

    /**
     * Mục đích tạo enum TimerState() là có 2 trạng thái trạng thái của Timer
     * Started --> Đang chạy
     * Stopped --> Đang dừng
     */
    public static enum TimerState {
        /**
         * STARTED marks a running countdown; every assignment of state inside this class sets
         * STOPPED.
         */
        STARTED,
        STOPPED
    }
}
