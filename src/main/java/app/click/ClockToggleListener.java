/*
 * On a tap, saves the floating-clock switch to the "clockkey" preference as 1 when the switch is
 * checked and 0 when it is not. The service argument is not kept.
 */
package app.click;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.tl.floatingclock.Services.TempFloatingClockService;

public class ClockToggleListener implements View.OnClickListener {
    public final SwitchCompat toggle;
    public final SharedPreferences.Editor editor;

    public ClockToggleListener(TempFloatingClockService service, SwitchCompat toggle, SharedPreferences.Editor editor) {
        this.toggle = toggle;
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        // 1 is the checked value, and the else branch lowers it to 0.
        int i = 1;
        if (toggle.isChecked()) {
            Log.e("logmm", "onCheckedChanged: else");
            editor.remove("clockkey");
        } else {
            Log.e("logmm", "onCheckedChanged: if");
            editor.remove("clockkey");
            i = 0;
        }
        editor.putInt("clockkey", i);
        // commit writes synchronously and returns whether it succeeded. That result is not read
        // here.
        editor.commit();
    }
}
