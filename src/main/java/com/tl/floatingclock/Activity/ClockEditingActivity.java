/*
 * Lets the user build or edit a floating clock's look against a live preview, then stores the
 * result in the SQLite clock table. onCreate fills the working fields from defaults or, when
 * opened for an update, from the record at the passed list position. It pushes those values into
 * the preview and controls, and only then attaches listeners. The seek bar, color bar and switch
 * listeners restyle the preview, update the matching field and set the static hasChanges flag.
 * Name, description, font and time zone are edited through dialogs. Save writes the fields through
 * saveClock for a new row or updateClock for an existing record, and back asks before discarding
 * unsaved edits.
 */
package com.tl.floatingclock.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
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
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import app.adapter.FontAdapter;
import app.adapter.TimezoneAdapter;
import app.db.SmartFloatingDbHelper;
import app.db.model.ClockRecord;
import app.dialog.FontPickerDialog;
import app.dialog.TimezonePickerDialog;
import app.floating.stopwatch.NameGenerator;
import app.listener.ActionListener;
import app.listener.ValueChangeListener;
import app.util.AppUtils;

import com.tl.floatingclock.Classes.FBDPColorSeekBar;
import com.tl.floatingclock.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class ClockEditingActivity extends AppCompatActivity implements View.OnClickListener, ValueChangeListener, ActionListener {
    /**
     * Static, so the flag is shared by every instance of this activity and keeps its value after
     * one closes. Control listeners and the font and name callbacks set it. Saving or confirming
     * the discard dialog clears it, and onBackPressed reads it to decide whether to ask before
     * leaving.
     */
    public static boolean hasChanges = false;
    public TextView nameText, descriptionText, sizeText, radiusText, paddingText, floatClockNameText, dateText, batteryText, amPmText, column1Text, column2Text, selectTimeText;
    public TextClock hoursClock, minutesClock, secondsClock;
    public SeekBar paddingSeekBar, radiusSeekBar, sizeSeekBar;
    public CardView clockCardView, batteryCardView;
    public LinearLayout clockSubView, backButton, saveButton, clockNameLayout, descriptionLayout, fontPickLayout, timePickLayout, batteryView;
    public FBDPColorSeekBar backgroundColorSeekBar, textColorSeekBar;
    public SwitchCompat switch12Hours, showSecondsSwitch, displayDateSwitch, displayBatterySwitch, nameSwitch, descriptionSwitch;
    /**
     * Packed ARGB color ints. They start from the app's primary and white resources and are
     * replaced by the color bar callbacks or the stored record.
     */
    public int primaryColor, textColor;
    public Intent intent;
    public ClockRecord currentClock;
    public SmartFloatingDbHelper dbHelper;
    /**
     * Working values that save passes on. padding and radius are applied in pixels and textSize in
     * sp. clockPosition is an index into the list returned by dbHelper.getClocks(), not a row id.
     */
    public int clockPosition, padding = 20, radius = 10, textSize = 10;
    public Dialog dialog;
    public String description = "", clockName = "";
    /**
     * Flags stored as ints: 1 means on and anything else is treated as off by the checks below.
     * status is not changed anywhere in this class, so new rows are inserted with 0.
     */
    public int status = 0, fontPosition = 0, showDescription = 0, showName = 0, showBattery = 1, showDate = 1, showSeconds = 1, is12Hour = 1;
    /**
     * Picks the save path: true re-reads and updates the record at clockPosition, false inserts a
     * new row.
     */
    public boolean isUpdate = false;
    public String fontPath, timeZone;
    /**
     * Elapsed-realtime stamp of the last accepted click. The save, name, description, font and
     * time-zone buttons all share it, so one accepted tap blocks every one of them for the next
     * second.
     */
    public long mLastClickTime = 0;
    public FontPickerDialog fontPickerDialog;
    public TimezonePickerDialog timeZoneDialog;
    /**
     * Selected index handed to the time zone adapter and dialog. It is replaced by the stored
     * value when editing an existing clock.
     */
    public int timePosition = 250;

    @Override
    public void onBackPressed() {
        // Without unsaved changes this simply goes back. Otherwise it shows a confirm dialog, and
        // the activity closes only when OK is pressed.
        if (hasChanges) {
            final Dialog discardDialog = new Dialog(this);
            discardDialog.setContentView(R.layout.dialog_discardchanges);
            discardDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            discardDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // The dialog cannot be dismissed by back or an outside touch, so the user must choose
            // OK or Cancel.
            discardDialog.setCancelable(false);
            discardDialog.show();
            LinearLayout okbtn = discardDialog.findViewById(R.id.dialog_ok);
            okbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls the superclass directly, because calling this override again would
                    // reopen the confirm dialog while hasChanges is still true.
                    ClockEditingActivity.super.onBackPressed();
                    hasChanges = false;
                    discardDialog.dismiss();
                }
            });
            LinearLayout cancelBtn = discardDialog.findViewById(R.id.dialog_cancel);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes the dialog, so the activity stays open and hasChanges
                    // stays set.
                    discardDialog.dismiss();
                }
            });
        }
        else super.onBackPressed();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_editing);
        dbHelper = new SmartFloatingDbHelper(this);
        intent = getIntent();

        // Back press
        backButton = findViewById(R.id.backbtn);
        backButton.setOnClickListener(this);
        // Save press
        saveButton = findViewById(R.id.savebtn);
        saveButton.setOnClickListener(this);

        clockCardView = findViewById(R.id.ll_rootclockview);
        clockSubView = findViewById(R.id.ll_sub_rootclockview);
        clockNameLayout = findViewById(R.id.ll_clockname);
        clockNameLayout.setOnClickListener(this);
        descriptionLayout = findViewById(R.id.ll_description);
        descriptionLayout.setOnClickListener(this);
        fontPickLayout = findViewById(R.id.ll_selectfontpick);
        fontPickLayout.setOnClickListener(this);
        timePickLayout = findViewById(R.id.ll_selecttimepick);
        timePickLayout.setOnClickListener(this);


        backgroundColorSeekBar = findViewById(R.id.color_seek_bar);
        textColorSeekBar = findViewById(R.id.txtcolor_seek_bar);
        nameText = findViewById(R.id.clock_name);
        descriptionText = findViewById(R.id.clock_description);
        sizeText = findViewById(R.id.size_txt);
        radiusText = findViewById(R.id.radius_txt);
        paddingText = findViewById(R.id.padding_txt);
        dateText = findViewById(R.id.text_date);
        batteryText = findViewById(R.id.text_battery);
        batteryCardView = findViewById(R.id.ll_rootbatteryclockview);
        batteryView = findViewById(R.id.ll_batteryview);
        amPmText = findViewById(R.id.text_ampm);
        column1Text = findViewById(R.id.text_col1);
        column2Text = findViewById(R.id.text_col2);
        hoursClock = findViewById(R.id.text_hrs);
        minutesClock = findViewById(R.id.text_min);
        secondsClock = findViewById(R.id.text_sec);

        paddingSeekBar = findViewById(R.id.seek_padding);
        radiusSeekBar = findViewById(R.id.seek_radius);
        sizeSeekBar = findViewById(R.id.seek_size);
        switch12Hours = findViewById(R.id.switch_12hours);
        showSecondsSwitch = findViewById(R.id.switch_showseconds);
        displayDateSwitch = findViewById(R.id.switch_displaydate);
        displayBatterySwitch = findViewById(R.id.switch_displaybattery);
        selectTimeText = findViewById(R.id.clock_selecttime);
        nameSwitch = findViewById(R.id.switch_name);
        descriptionSwitch = findViewById(R.id.switch_description);
        floatClockNameText = findViewById(R.id.text_floatclockname);
        // These defaults describe a new clock. The name and description start as placeholder
        // resource strings, which later code compares against to tell whether the user has set
        // real text.
        clockName = getResources().getString(R.string.eclock_sh_name);
        description = getResources().getString(R.string.eclock_sh_desc);
        primaryColor = getResources().getColor(R.color.colorPrimary);
        textColor = getResources().getColor(R.color.white);
        // Path is relative to the app's assets folder, the form Typeface.createFromAsset expects.
        fontPath = "fonts/font1.ttf";
        // Until a zone is picked, the time zone field holds this display string rather than a zone
        // ID. TimeZone.getTimeZone treats an ID it does not recognize as GMT.
        timeZone = getResources().getString(R.string.eclock_sh_selecttime);


        // Missing extras leave clockPosition at 0 and isUpdate false, so the screen opens in
        // create mode.
        if (intent.hasExtra("clock_position")) {
            clockPosition = intent.getIntExtra("clock_position", 0);
        }
        if (intent.hasExtra("clock_isUpdate")) {
            isUpdate = intent.getBooleanExtra("clock_isUpdate", false);
        }

        // Copies every stored setting except status into the working fields. Each line reads the
        // element at clockPosition from a list freshly returned by getClocks().
        if (isUpdate) {
            clockName = dbHelper.getClocks().get(clockPosition).clockName;
            description = dbHelper.getClocks().get(clockPosition).description;
            primaryColor = dbHelper.getClocks().get(clockPosition).backgroundColor;
            textColor = dbHelper.getClocks().get(clockPosition).textColor;
            padding = dbHelper.getClocks().get(clockPosition).padding;
            radius = dbHelper.getClocks().get(clockPosition).radius;
            textSize = dbHelper.getClocks().get(clockPosition).textSize;
            fontPath = dbHelper.getClocks().get(clockPosition).fontPath;
            is12Hour = dbHelper.getClocks().get(clockPosition).is12Hour;
            showSeconds = dbHelper.getClocks().get(clockPosition).showSeconds;
            showDate = dbHelper.getClocks().get(clockPosition).showDate;
            showBattery = dbHelper.getClocks().get(clockPosition).showBattery;
            fontPosition = dbHelper.getClocks().get(clockPosition).fontPosition;
            timeZone = dbHelper.getClocks().get(clockPosition).timeZone;
            timePosition = dbHelper.getClocks().get(clockPosition).timePosition;
            showName = dbHelper.getClocks().get(clockPosition).showName;
            showDescription = dbHelper.getClocks().get(clockPosition).showDescription;
        }

        nameText.setText(clockName);
        // The preview name label stays blank while the name is still the placeholder, so only a
        // real name is shown on the clock.
        floatClockNameText.setText(clockName.equals(getResources().getString(R.string.eclock_sh_name)) ? null : clockName);
        descriptionText.setText(description);
        selectTimeText.setText(timeZone);
        clockSubView.setBackgroundColor(primaryColor);
        batteryView.setBackgroundColor(primaryColor);
        clockSubView.setPadding(padding, padding, padding, padding);
        clockCardView.setRadius(radius);
        batteryCardView.setRadius(radius);
        // Progress is set here before any listener is attached below, so restoring saved values
        // does not set hasChanges.
        sizeText.setText(String.valueOf(textSize));
        // Size and padding bars are offset by 5: value = progress + 5. For example, textSize 10
        // sets progress 5, and the listener maps progress 5 back to 10.
        sizeSeekBar.setProgress(textSize - 5);
        paddingText.setText(String.valueOf(padding));
        paddingSeekBar.setProgress(padding - 5);
        radiusText.setText(String.valueOf(radius));
        // The radius bar has no offset, so progress equals the radius in pixels.
        radiusSeekBar.setProgress(radius);
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // Digits, separators and AM/PM are 15 sp larger than the date, battery and name labels.
        // With the default size of 10, that gives 25 sp digits and 10 sp labels.
        hoursClock.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize + 15);
        minutesClock.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize + 15);
        secondsClock.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize + 15);
        amPmText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize + 15);
        column1Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize + 15);
        column2Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize + 15);
        batteryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        floatClockNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        dateText.setTextColor(textColor);
        hoursClock.setTextColor(textColor);
        minutesClock.setTextColor(textColor);
        secondsClock.setTextColor(textColor);
        amPmText.setTextColor(textColor);
        column1Text.setTextColor(textColor);
        column2Text.setTextColor(textColor);
        batteryText.setTextColor(textColor);
        floatClockNameText.setTextColor(textColor);

        // One typeface object is shared by every preview text view; onValueChanged replaces it the
        // same way.
        Typeface face = Typeface.createFromAsset(getAssets(), fontPath);
        dateText.setTypeface(face);
        hoursClock.setTypeface(face);
        minutesClock.setTypeface(face);
        secondsClock.setTypeface(face);
        amPmText.setTypeface(face);
        column1Text.setTypeface(face);
        column2Text.setTypeface(face);
        batteryText.setTypeface(face);
        floatClockNameText.setTypeface(face);

        // The switches are also checked here before their listeners exist, so the initial state
        // neither sets hasChanges nor runs the listener bodies.
        if (showName == 1) {
            floatClockNameText.setVisibility(View.VISIBLE);
            nameSwitch.setChecked(true);
        } else {
            floatClockNameText.setVisibility(View.GONE);
            nameSwitch.setChecked(false);
        }

        // Only the switch is set. No preview view is bound to the description flag on this screen.
        if (showDescription == 1) {
            descriptionSwitch.setChecked(true);
        } else {
            descriptionSwitch.setChecked(false);
        }

        if (is12Hour == 1) {
            switch12Hours.setChecked(true);
        } else {
            switch12Hours.setChecked(false);
        }

        // Runs after is12Hour and timeZone have their final values, so the preview's hour format,
        // date, AM/PM and battery text match the loaded settings.
        setClockFormat(is12Hour, timeZone);

        if (showSeconds == 1) {
            showSecondsSwitch.setChecked(true);
            secondsClock.setVisibility(View.VISIBLE);
            column2Text.setVisibility(View.VISIBLE);
        } else {
            showSecondsSwitch.setChecked(false);
            secondsClock.setVisibility(View.GONE);
            column2Text.setVisibility(View.GONE);
        }

        if (showDate == 1) {
            displayDateSwitch.setChecked(true);
            dateText.setVisibility(View.VISIBLE);
        } else {
            displayDateSwitch.setChecked(false);
            dateText.setVisibility(View.GONE);
        }

        if (showBattery == 1) {
            displayBatterySwitch.setChecked(true);
            batteryCardView.setVisibility(View.VISIBLE);
        } else {
            displayBatterySwitch.setChecked(false);
            batteryCardView.setVisibility(View.GONE);
        }

        // Background color applies to both the clock panel and the battery panel, and the field is
        // updated immediately on each change.
        backgroundColorSeekBar.setOnColorChangeListener(new FBDPColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                clockSubView.setBackgroundColor(color);
                batteryView.setBackgroundColor(color);
                primaryColor = color;
                hasChanges = true;
            }
        });

        // Every preview text view gets the new color so the preview stays uniform. textColor is
        // what save persists.
        textColorSeekBar.setOnColorChangeListener(new FBDPColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChanged(int color) {
                dateText.setTextColor(color);
                hoursClock.setTextColor(color);
                minutesClock.setTextColor(color);
                secondsClock.setTextColor(color);
                amPmText.setTextColor(color);
                column1Text.setTextColor(color);
                column2Text.setTextColor(color);
                batteryText.setTextColor(color);
                floatClockNameText.setTextColor(color);
                hasChanges = true;
                textColor = color;

            }
        });

        paddingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the last mapped value between callbacks. The padding field itself is committed
            // only in onStopTrackingTouch.
            int currentValue = 5;

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Maps progress to padding by adding 5, so progress 0 gives 5 px.
                currentValue = i + 5;
                clockSubView.setPadding(currentValue, currentValue, currentValue, currentValue);
                paddingText.setText(String.valueOf(currentValue));
                hasChanges = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The field takes the value only when a drag ends, recomputed from the bar's
                // progress with the same +5 offset used for the preview.
                padding = seekBar.getProgress() + 5;
            }
        });

        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int currentValue = 5;

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Same +5 mapping as the padding bar. For example, progress 15 gives 20 sp labels
                // and 35 sp digits.
                currentValue = i + 5;
                hoursClock.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentValue + 15);
                minutesClock.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentValue + 15);
                secondsClock.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentValue + 15);
                amPmText.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentValue + 15);
                column1Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentValue + 15);
                column2Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentValue + 15);
                dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentValue);
                batteryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentValue);
                floatClockNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentValue);
                sizeText.setText(String.valueOf(currentValue));
                hasChanges = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // textSize is committed only when the drag ends, using the bar's final progress.
                textSize = seekBar.getProgress() + 5;
            }
        });
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Both card views share one corner radius so the clock and battery panels look
                // alike.
                clockCardView.setRadius(i);
                batteryCardView.setRadius(i);
                radiusText.setText(String.valueOf(i));
                hasChanges = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Radius is committed from the final progress without an offset.
                radius = seekBar.getProgress();
            }
        });

        switch12Hours.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reformats through setClockFormat with the current zone, so the hour pattern and
                // AM/PM visibility change at once.
                hasChanges = true;
                if (isChecked == false) {
                    is12Hour = 0;
                    setClockFormat(is12Hour, timeZone);
                } else {
                    is12Hour = 1;
                    setClockFormat(is12Hour, timeZone);
                }
            }
        });

        // Hiding seconds also hides the second separator, so no trailing colon is left after the
        // minutes.
        showSecondsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hasChanges = true;
                if (isChecked == false) {
                    showSeconds = 0;
                    secondsClock.setVisibility(View.GONE);
                    column2Text.setVisibility(View.GONE);
                } else {
                    showSeconds = 1;
                    secondsClock.setVisibility(View.VISIBLE);
                    column2Text.setVisibility(View.VISIBLE);
                }
            }
        });

        // Toggles the date label and the flag that save stores.
        displayDateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hasChanges = true;
                if (isChecked == false) {
                    showDate = 0;
                    dateText.setVisibility(View.GONE);
                } else {
                    showDate = 1;
                    dateText.setVisibility(View.VISIBLE);
                }
            }
        });

        // Hides the whole battery card, not just its text.
        displayBatterySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hasChanges = true;
                if (isChecked == false) {
                    showBattery = 0;
                    batteryCardView.setVisibility(View.GONE);
                } else {
                    showBattery = 1;
                    batteryCardView.setVisibility(View.VISIBLE);
                }
            }
        });


        // Controls whether the clock name label shows in the preview. The label itself stays blank
        // while the name is the placeholder.
        nameSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hasChanges = true;
                if (isChecked == false) {
                    showName = 0;
                    floatClockNameText.setVisibility(View.GONE);
                } else {
                    showName = 1;
                    floatClockNameText.setVisibility(View.VISIBLE);
                }
            }
        });

        // Only the stored flag changes; nothing in the preview reacts to it.
        descriptionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hasChanges = true;
                if (isChecked == false) {
                    showDescription = 0;
                } else {
                    showDescription = 1;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Every case except back goes through the shared
        // one-second click guard.
        switch (v.getId()) {
            // Back is not debounced and follows the same discard-confirmation path as the system
            // back key.
            case R.id.backbtn:
                onBackPressed();
                break;
            case R.id.savebtn:
                // mis-clicking prevention, using threshold of 1000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime >= 1000) {
                    mLastClickTime = SystemClock.elapsedRealtime();

                    // The values passed are the committed fields, so a seek bar value counts only
                    // after its drag has ended.
                    if (isUpdate) {
                        updateClock(clockName, primaryColor, clockPosition, padding, textSize, radius, is12Hour, showSeconds, showDate, showBattery, textColor, fontPath, description, fontPosition, timeZone, timePosition, showName, showDescription);
                    } else {
                        // New clocks are inserted with the status field, which this class leaves
                        // at 0.
                        saveClock(clockName, status, primaryColor, padding, textSize, radius, is12Hour, showSeconds, showDate, showBattery, textColor, fontPath, description, fontPosition, timeZone, timePosition, showName, showDescription);
                    }
                    // After saving, MainActivity is started with "changefrag" set to 0. This
                    // activity is not finished here. The saved edits are no longer unsaved changes.
                    hasChanges = false;
                    Intent backIntent = new Intent(ClockEditingActivity.this, MainActivity.class);
                    backIntent.putExtra("changefrag", 0);
                    startActivity(backIntent);
                }
                break;
            case R.id.ll_clockname:
                // mis-clicking prevention, using threshold of 1000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime >= 1000) {
                    mLastClickTime = SystemClock.elapsedRealtime();

                    nameDialog();
                }
                break;
            case R.id.ll_description:
                // mis-clicking prevention, using threshold of 1000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime >= 1000) {
                    mLastClickTime = SystemClock.elapsedRealtime();

                    descriptionDialog();
                }
                break;
            case R.id.ll_selectfontpick:
                // mis-clicking prevention, using threshold of 1000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime >= 1000) {
                    mLastClickTime = SystemClock.elapsedRealtime();

                    // FontAdapter gets the current fontPosition as its selection and this activity
                    // as its callback target, so a pick arrives in onValueChanged.
                    ArrayList<String> fonts = AppUtils.loadFontNames(ClockEditingActivity.this);
                    FontAdapter fontAdapter = new FontAdapter(ClockEditingActivity.this, fonts, fontPosition, this);
                    fontPickerDialog = new FontPickerDialog(ClockEditingActivity.this, fontAdapter);
                    fontPickerDialog.setCanceledOnTouchOutside(false);
                    fontPickerDialog.show();
                }
                break;
            case R.id.ll_selecttimepick:
                // mis-clicking prevention, using threshold of 1000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime >= 1000) {
                    mLastClickTime = SystemClock.elapsedRealtime();
                    // Copied into a modifiable list because the adapter and the filter work on it.
                    // The untouched full list is what each filter pass searches.
                    final ArrayList<String> zones = new ArrayList<>(Arrays.asList(TimeZone.getAvailableIDs()));
                    // The same timePosition is given to both the adapter and the dialog as the
                    // starting selection.
                    final TimezoneAdapter adapter = new TimezoneAdapter(ClockEditingActivity.this, zones, timePosition, this);
                    timeZoneDialog = new TimezonePickerDialog(ClockEditingActivity.this, adapter, timePosition, zones);
                    timeZoneDialog.setCanceledOnTouchOutside(false);
                    timeZoneDialog.show();

                    //add text change listener to filter timezones
                    timeZoneDialog.searchBox.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            filter(s.toString(), zones, adapter);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Builds a new list of the zone IDs that contain the query, ignoring case. An empty query
     * matches every zone, so clearing the box restores the full list. For example, "kol" keeps
     * "Asia/Kolkata".
     */
    private void filter(String text, ArrayList<String> zones, TimezoneAdapter adapter) {
        ArrayList<String> filteredZones = new ArrayList<>();
        for (String d : zones) {
            if (d.toLowerCase().contains(text.toLowerCase())) {
                filteredZones.add(d);
            }
        }
        // The adapter's list is replaced, not mutated, and notifyDataSetChanged redraws the rows.
        adapter.timezones = filteredZones;
        adapter.notifyDataSetChanged();
        // Shows the empty-state view exactly when nothing matched and hides it otherwise.
        timeZoneDialog.noDataView.setVisibility(filteredZones.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Applies the time zone to the three preview clocks and fills the date, battery and AM/PM
     * texts once. Only the TextClock digits keep updating after this call; the date, battery and
     * AM/PM texts hold their values until the next call.
     */
    public void setClockFormat(int is12Hour, String timeZone) {

        // A calendar in the chosen zone set to the current instant, used for the AM/PM and date
        // values below.
        GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone(timeZone));
        calendar.setTimeInMillis(new Date().getTime());
        // Calendar.AM_PM is 0 for AM and 1 for PM.
        int amPM = calendar.get(Calendar.AM_PM);

        // Each TextClock shows time in this zone. The hours, minutes and seconds are separate
        // views, so all three get the same zone.
        hoursClock.setTimeZone(timeZone);
        minutesClock.setTimeZone(timeZone);
        secondsClock.setTimeZone(timeZone);
        // The preview date is formatted as day-month-year in the chosen zone, not the device zone.
        SimpleDateFormat localDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        localDateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
        dateText.setText(localDateFormat.format(calendar.getTime()));


        // Reads the current charge as a whole percent, for example " 57%", with a leading space to
        // separate it from the battery icon area.
        BatteryManager bm = (BatteryManager) getSystemService(BATTERY_SERVICE);
        int batLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        batteryText.setText(" " + batLevel + "%");

        Log.e("checkswitchh", "setClockFormat: isoFormat " + localDateFormat.format(5));

        // 1 equals Calendar.PM, so any other value shows the AM string.
        amPmText.setText(amPM == 1 ? getResources().getString(R.string.clock_pm) : getResources().getString(R.string.clock_am));

        // TextClock uses its 24-hour pattern when the system is in 24-hour mode and its 12-hour
        // pattern otherwise. Each branch below sets only the pattern that will actually be used.
        boolean is24hour = DateFormat.is24HourFormat(this);

        // "hh" gives hours 01 to 12 and shows the AM/PM label, whatever the system setting.
        if (is12Hour == 1) {
            Log.e("checkswitch", "setClockFormat: if " + is24hour);
            amPmText.setVisibility(View.VISIBLE);
            if (is24hour) {
                hoursClock.setFormat24Hour("hh");
                minutesClock.setFormat24Hour("mm");
                secondsClock.setFormat24Hour("ss");
            } else {
                hoursClock.setFormat12Hour("hh");
                minutesClock.setFormat12Hour("mm");
                secondsClock.setFormat12Hour("ss");
            }
        } else {
            Log.e("checkswitch", "setClockFormat: else " + is24hour);
            amPmText.setVisibility(View.GONE);
            if (is24hour) {
                // "kk" gives hours 01 to 24 with no AM/PM label.
                hoursClock.setFormat24Hour("kk");
                minutesClock.setFormat24Hour("mm");
                secondsClock.setFormat24Hour("ss");
            } else {
                hoursClock.setFormat12Hour("kk");
                minutesClock.setFormat12Hour("mm");
                secondsClock.setFormat12Hour("ss");
            }
        }
    }

    /**
     * Inserts a new row into clock_tb, mapping each argument to its column, and closes the
     * database afterwards.
     */
    private void saveClock(final String name, final int status, final int primaryColor, final int padding, final int textSize, final int radius, final int is12Hours, final int isShowSec, final int isShowDate, final int isShowBat, final int txtColor, final String fontStyle, final String description, final int fontPosition, final String timeZone, final int timePosition, final int showName, final int showDesc) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("clock_cname", name);
        values.put("clock_status", status);
        values.put("clock_bgcolor", primaryColor);
        values.put("clock_padding", padding);
        values.put("clock_radius", radius);
        values.put("clock_size", textSize);
        values.put("clock_is12hour", is12Hours);
        values.put("clock_isshowsec", isShowSec);
        values.put("clock_isshowdate", isShowDate);
        values.put("clock_isshowbat", isShowBat);
        values.put("clock_txtcolor", txtColor);
        values.put("clock_fontstyle", fontStyle);
        values.put("clock_description", description);
        values.put("clock_fontposition", fontPosition);
        values.put("clock_time", timeZone);
        values.put("clock_timeposition", timePosition);
        values.put("clock_isshowname", showName);
        values.put("clock_isshowdesc", showDesc);
        // The null second argument means insert will not add an all-null row on its own. Here
        // values is never empty, so the row is always built from these columns.
        db.insert("clock_tb", null, values);

        db.close();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard whenever the activity leaves the foreground.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onValueChanged(String value, int fontPosition) {
        fontPath = value;
        this.fontPosition = fontPosition;
        Typeface fontTypeface = Typeface.createFromAsset(getAssets(), value);
        dateText.setTypeface(fontTypeface);
        hoursClock.setTypeface(fontTypeface);
        minutesClock.setTypeface(fontTypeface);
        secondsClock.setTypeface(fontTypeface);
        amPmText.setTypeface(fontTypeface);
        column1Text.setTypeface(fontTypeface);
        column2Text.setTypeface(fontTypeface);
        batteryText.setTypeface(fontTypeface);
        floatClockNameText.setTypeface(fontTypeface);

        // Dismisses the picker only if one was created, so a call before any picker has opened
        // does not fail.
        if (fontPickerDialog != null)
            fontPickerDialog.dismiss();
        hasChanges = true;
    }

    /**
     * Shared by the name and description dialogs. It only shows a warning toast once the text
     * reaches 15 characters; it does not shorten the text.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Fires on every change while the length is 15 or more, so each further keystroke can
            // show the toast again.
            if (s.toString().length() >= 15)
                Toast.makeText(ClockEditingActivity.this, getResources().getString(R.string.clockname_maxlength), Toast.LENGTH_SHORT).show();

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Opens an edit dialog for the clock name. A successful OK updates the settings label, the
     * preview label and clockName together.
     */
    private void nameDialog() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_addclockname);
        // Wraps the dialog to its content size and makes the window background transparent so only
        // the layout's own shape shows.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        final LinearLayout okBtn = dialog.findViewById(R.id.dialog_ok);
        LinearLayout cancelBtn = dialog.findViewById(R.id.dialog_cancel);
        final EditText nameEditText = dialog.findViewById(R.id.edit_alarm_label);
        final ImageView refreshImg = dialog.findViewById(R.id.refresh_img);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open so typing can start immediately.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        // Leaves the field empty while the name is still the placeholder, so the user does not
        // have to delete it first.
        nameEditText.setText(nameText.getText().toString().equals(getResources().getString(R.string.eclock_sh_name)) ? null : nameText.getText().toString());
        nameEditText.isFocusableInTouchMode();
        nameEditText.setFocusable(true);
        nameEditText.requestFocus();
        nameEditText.addTextChangedListener(textWatcher);
        refreshImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces the field text with a generated name. The text watcher still runs, so a
                // long generated name can trigger the length toast.
                final String name = NameGenerator.randomName();
                nameEditText.setText(name);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty entry keeps the dialog open with a toast. hasChanges is still set below
                // on that path.
                if (nameEditText.getText().toString().equals("")) {
                    Toast.makeText(ClockEditingActivity.this, "Clock name can not be empty!", Toast.LENGTH_SHORT).show();
                } else {
                    nameText.setText(nameEditText.getText().toString());
                    floatClockNameText.setText(nameEditText.getText().toString());
                    clockName = nameText.getText().toString();
                    dialog.dismiss();
                }
                hasChanges = true;
            }
        });
        dialog.show();
    }

    /**
     * Reuses the name dialog layout for the description: the title and hint are swapped, and the
     * random-name button and instruction block are hidden.
     */
    private void descriptionDialog() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_addclockname);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        final LinearLayout okBtn = dialog.findViewById(R.id.dialog_ok);
        LinearLayout cancelBtn = dialog.findViewById(R.id.dialog_cancel);
        final EditText nameEditText = dialog.findViewById(R.id.edit_alarm_label);
        final ImageView refreshImg = dialog.findViewById(R.id.refresh_img);
        TextView headTxt = dialog.findViewById(R.id.txt_dialog);
        headTxt.setText(getResources().getString(R.string.dialog_description_header));
        nameEditText.setHint(getResources().getString(R.string.dialog_description_hint));
        final LinearLayout instruction = dialog.findViewById(R.id.ll_instruction);
        refreshImg.setVisibility(View.GONE);
        instruction.setVisibility(View.GONE);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // Same placeholder rule as the name: the field stays blank while the description is still
        // the default string.
        nameEditText.setText(descriptionText.getText().toString().equals(getResources().getString(R.string.eclock_sh_desc)) ? null : descriptionText.getText().toString());
        nameEditText.isFocusableInTouchMode();
        nameEditText.setFocusable(true);
        nameEditText.requestFocus();
        nameEditText.addTextChangedListener(textWatcher);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input is rejected with a toast and the dialog stays open. On success the
                // description field and label are updated together.
                if (nameEditText.getText().toString().equals("")) {
                    Toast.makeText(ClockEditingActivity.this, "Clock description can not be empty!", Toast.LENGTH_SHORT).show();
                } else {
                    descriptionText.setText(nameEditText.getText().toString());
                    description = descriptionText.getText().toString();
                    dialog.dismiss();
                }
                hasChanges = true;
            }
        });
        dialog.show();
    }

    /**
     * Loads the record at clockPosition, overwrites every editable field except status, and writes
     * it back through the database helper.
     */
    public final void updateClock(final String name, final int primaryColor, final int clockPosition, final int padding, final int textSize, final int radius, final int is12Hours, final int isShowSec, final int isShowDate, final int isShowBat, final int txtColor, final String fontStyle, final String description, final int fontPosition, final String timeZone, final int timePosition, final int showName, final int showDesc) {

        // clockPosition indexes the list from getClocks(), so it must still point at the same
        // record that was loaded in onCreate.
        currentClock = dbHelper.getClocks().get(clockPosition);
        currentClock.clockName = name;
        currentClock.backgroundColor = primaryColor;
        currentClock.radius = radius;
        currentClock.textSize = textSize;
        currentClock.padding = padding;
        currentClock.is12Hour = is12Hours;
        currentClock.showSeconds = isShowSec;
        currentClock.showDate = isShowDate;
        currentClock.showBattery = isShowBat;
        currentClock.textColor = txtColor;
        currentClock.fontPath = fontStyle;
        currentClock.description = description;
        currentClock.fontPosition = fontPosition;
        currentClock.timeZone = timeZone;
        currentClock.timePosition = timePosition;
        currentClock.showName = showName;
        currentClock.showDescription = showDesc;
        // Persistence is handled by the helper; this method only prepares the record.
        dbHelper.updateClock(currentClock);
    }

    /**
     * Shows the keyboard only when the view accepts focus; otherwise it does nothing.
     */
    public void showSoftKeyboard(View view) {
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }
}
