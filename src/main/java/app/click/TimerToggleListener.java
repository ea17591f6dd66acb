/*
 * Applies the same pattern to the timer switch. On each tap, "timerkey" is set to 1 when checked
 * and 0 otherwise, and written with a synchronous commit. The service argument is not stored.
 */
package app.click;

import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.tl.floatingclock.Services.TempFloatingTimerService;

public class TimerToggleListener implements View.OnClickListener {
    public final SwitchCompat toggle;
    public final SharedPreferences.Editor editor;

    public TimerToggleListener(TempFloatingTimerService service, SwitchCompat toggle, SharedPreferences.Editor editor) {
        this.toggle = toggle;
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        // Default for the checked case. The else branch sets 0.
        int i = 1;
        if (toggle.isChecked()) {
            editor.remove("timerkey");
        } else {
            editor.remove("timerkey");
            i = 0;
        }
        editor.putInt("timerkey", i);
        editor.commit();
    }
}
