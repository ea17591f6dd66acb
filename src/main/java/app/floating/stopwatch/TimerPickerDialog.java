package app.floating.stopwatch;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Toast;

import app.listener.SelectionListener;

import com.tl.floatingclock.Activity.TimerEditingActivity;
import com.tl.floatingclock.R;

/**
 * Dialog for picking an hour/minute/second duration. On OK it writes the choice straight into the
 * host, which must be a TimerEditingActivity because the host is cast to that type.
 */
public class TimerPickerDialog extends AlertDialog implements NumberPicker.OnValueChangeListener  {

    public NumberPicker hourPicker, minutePicker, secondPicker;

    public LinearLayout okButton, cancelButton;

    public SelectionListener host;

    /**
     * Static, so every dialog instance shares it. Only the accepted path sets it, and nothing in
     * this class clears it.
     */
    public static boolean timeSet;

    public TimerPickerDialog(final Context context, final SelectionListener host, boolean cancelable ) {
        // The cancel listener does nothing, so closing by back press or outside tap leaves the
        // host unchanged.
        super(context, cancelable, NoOpCancelListener.instance );

        /* set host */
        this.host = host;

        /* disable title */
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        /* inflate layout */
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so layout params on the layout's root element are ignored.
        // setView supplies the container.
        View view = inflater.inflate(R.layout.dialog_time_picker,
                null);

        /* set view to dialog */
        setView( view );

        /* find number picker views */
        this.hourPicker = (NumberPicker) view.findViewById(R.id.hour);
        this.minutePicker = (NumberPicker) view.findViewById(R.id.minute);
        this.secondPicker = (NumberPicker) view.findViewById(R.id.seconds);

        this.okButton = (LinearLayout) view.findViewById(R.id.dialog_ok);
        this.cancelButton = (LinearLayout) view.findViewById(R.id.dialog_cancel);

        /* set listener to ok button */
        this.okButton.setOnClickListener(new View.OnClickListener() {
            // An all-zero selection is rejected with a toast and the dialog stays open, so a
            // zero-length countdown is never applied.
            @Override
            public void onClick(View v) {
                // check whether time is valid
                if ((TimerPickerDialog.this.hourPicker.getValue() == 0
                        && TimerPickerDialog.this.minutePicker.getValue() == 0
                        && TimerPickerDialog.this.secondPicker.getValue() == 0)) {

                    Toast.makeText(context, "Please select a valid time!", Toast.LENGTH_SHORT).show();
                    /* do nothing */
                } else {
                    /* apply selected time to host */
                    int hours = TimerPickerDialog.this.hourPicker.getValue();
                    int minutes = TimerPickerDialog.this.minutePicker.getValue();
                    int seconds = TimerPickerDialog.this.secondPicker.getValue();
                    TimerEditingActivity activity = (TimerEditingActivity) TimerPickerDialog.this.host;
                    activity.hours = hours;
                    activity.minutes = minutes;
                    activity.seconds = seconds;
                    // Worked example: 1 h 2 min 3 s gives 3000 + 120000 + 3600000 = 3723000 ms.
                    // Total and remaining are both reset, so any earlier progress is discarded.
                    // With the picker maximums set below, the sum stays under 87 million, well
                    // within int range.
                    activity.timerTime = activity.displayTime = seconds * 1000 + (minutes * 60000 + hours * 3600000);
                    activity.updateTimeText(activity.timerTime);
                    // Saved times from the previous duration are dropped once a new duration is
                    // applied.
                    if (!activity.timeList.isEmpty()) {
                        if (activity.timeList != null) {
                            activity.timeList.clear();
                        }
                    }
                    activity.resetTimer();
                    TimerEditingActivity.hasChanges = true;

                    /* dismiss dialog */
                    TimerPickerDialog.this.dismiss();
                    // Raised only after the host is updated and the dialog dismissed. The cancel
                    // button never sets it.
                    timeSet = true;

                }
            }
        });

        /* set listener to cancel button */
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                /* dismiss dialog */
                TimerPickerDialog.this.dismiss();
            }
        });

        /* set field properties */
        this.setupPicker(this.hourPicker, 0, 23);
        // Ranges are hours 0..23 and minutes and seconds 0..maxVal as passed here.
        this.setupPicker(this.minutePicker, 0, 59);
        this.setupPicker(this.secondPicker, 0, 59);
    }

    /**
     * setup picker parameters
     *
     * @param picker NumberPicker
     * @param minVal The min value of the picker
     * @param maxVal The max value of the picker
     */
    public final void setupPicker(NumberPicker picker, final int minVal, final int maxVal) {

        /* check if picker is null */
        if (picker == null) {
            // Fails at construction if a picker id is absent from the layout. maxVal is appended
            // to the message to show which call failed.
            throw new IllegalArgumentException("Number picker is null!" + maxVal);
        }

        /* set formatter TwoDigitFormatter to picker */
        picker.setFormatter(TwoDigitFormatter.instance);

        /* set min and max value */
        picker.setMinValue(minVal);
        picker.setMaxValue(maxVal);

        /* set listener to picker */
        picker.setOnValueChangedListener(this);

        /* show context menu */
        picker.showContextMenu();
    }

    /**
     * Registered on all three pickers but does nothing. Values are read only when OK is pressed.
     */
    @Override
    public void onValueChange(NumberPicker numberPicker, int i, int i1) {

    }

    /**
     * Number picker digit formatter
     */
    public static class TwoDigitFormatter implements NumberPicker.Formatter {

        /**
         * Stateless, so one shared instance serves every picker. 5 is shown as "05", and values of
         * three or more digits are printed in full.
         */
        public static final TwoDigitFormatter instance = new TwoDigitFormatter();

        @Override
        public String format(int value) {

            /* return formatted number */
            return String.format("%02d", value);
        }
    }

    /**
     * Singleton implementation of NoOpCancelListener
     */
    public static class NoOpCancelListener implements OnCancelListener {

        /* static instance of singleton */
        public static final OnCancelListener instance = new NoOpCancelListener();

        /**
         * Do nothing cancel method
         *
         * @param dialogInterface not used
         */
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            /* do nothing */
        }
    }


}
