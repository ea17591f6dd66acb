/*
 * Hosts a time zone adapter supplied by the caller in an untitled dialog, as a vertical list
 * scrolled to a given row, with a cancel control that dismisses it. It also looks up a search box
 * and a no-data view, which this class only stores. The view fields are set in onCreate and stay
 * null before the dialog is shown.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tl.floatingclock.R;

import java.util.ArrayList;

public class TimezonePickerDialog extends Dialog {
    public final RecyclerView.Adapter adapter;
    /**
     * The row the list jumps to when the dialog opens. It must be an index within the adapter's
     * rows.
     */
    public final int position;
    public RecyclerView timezoneList;
    public LinearLayout cancelButton;
    public Activity activity;
    public EditText searchBox;
    public LinearLayout noDataView;

    public TimezonePickerDialog(Activity activity, RecyclerView.Adapter adapter, int position, ArrayList<String> timezones) {
        super(activity);
        this.activity = activity;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must come before setContentView, because Android rejects window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_timezonepicker);
        cancelButton = findViewById(R.id.dialog_cancel);
        noDataView = findViewById(R.id.nodatafoundsearch);
        searchBox = findViewById(R.id.edit_search);
        timezoneList = findViewById(R.id.recyclerView_timezonepicker);
        timezoneList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        timezoneList.setAdapter(adapter);
        // Runs after the layout manager and adapter are set, so the index refers to this adapter's
        // rows.
        timezoneList.scrollToPosition(position);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimezonePickerDialog.this.dismiss();
            }
        });
    }

}
