package app.click;

import android.view.View;

import app.util.AppUtils;

import com.tl.floatingclock.Services.TempFloatingClockService;

public class ClockRemoveListener implements View.OnClickListener {
    public final TempFloatingClockService service;
    public final View dialogView;

    public ClockRemoveListener(TempFloatingClockService service, View dialogView) {
        this.service = service;
        this.dialogView = dialogView;
    }

    /**
     * Removes the captured dialogView, not the clicked v, then sets clockEnabled to false.
     */
    @Override
    public void onClick(View v) {
        service.windowManager.removeView(this.dialogView);
        AppUtils.clockEnabled = false;
    }
}
