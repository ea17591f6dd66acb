package app.click;

import android.view.View;

import app.util.AppUtils;

import com.tl.floatingclock.Services.TempFloatingTimerService;

public class TimerRemoveListener implements View.OnClickListener {
    public final TempFloatingTimerService service;
    public final View dialogView;

    public TimerRemoveListener(TempFloatingTimerService service, View dialogView) {
        this.service = service;
        this.dialogView = dialogView;
    }

    /**
     * Removes the captured dialogView, not the clicked v, then sets timerEnabled to true.
     */
    @Override
    public void onClick(View v) {
        service.windowManager.removeView(this.dialogView);
        AppUtils.timerEnabled = true;
    }
}
