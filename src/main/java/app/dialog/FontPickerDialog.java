/*
 * Shows a font adapter supplied by the caller as a vertical list in an untitled dialog, with a
 * cancel control that dismisses it. Picking a font is left to the adapter, and the dialog only
 * hosts it. The view fields are filled in onCreate, so they stay null until the dialog is first
 * shown.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tl.floatingclock.R;

public class FontPickerDialog extends Dialog {
    public final RecyclerView.Adapter adapter;
    public RecyclerView fontList;
    public LinearLayout cancelButton;
    public Activity activity;

    public FontPickerDialog(Activity activity, RecyclerView.Adapter adapter) {
        super(activity);
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The no-title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_fontpicker);
        cancelButton = findViewById(R.id.dialog_cancel);
        fontList = findViewById(R.id.recyclerView_fontstyle);
        fontList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // The adapter is set as given, so its rows and click handling come from the caller.
        fontList.setAdapter(adapter);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FontPickerDialog.this.dismiss();
            }
        });
    }
}
