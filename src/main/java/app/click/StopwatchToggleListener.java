/*
 * On a tap, stores the floating-stopwatch switch under "stopwatchkey" as 1 if checked or 0 if not.
 * The service argument is not stored.
 */
package app.click;

import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.tl.floatingclock.Services.TempFloatingStopwatchService;

public class StopwatchToggleListener implements View.OnClickListener {
    public final SwitchCompat toggle;
    public final SharedPreferences.Editor editor;

    public StopwatchToggleListener(TempFloatingStopwatchService service, SwitchCompat toggle, SharedPreferences.Editor editor) {
        this.toggle = toggle;
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        int i = 1;
        if (toggle.isChecked()) {
            editor.remove("stopwatchkey");
        } else {
            editor.remove("stopwatchkey");
            i = 0;
        }
        editor.putInt("stopwatchkey", i);
        // commit is synchronous, so the value is written by the time onClick returns.
        editor.commit();
    }
}
