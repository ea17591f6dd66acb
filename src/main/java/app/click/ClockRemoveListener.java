package app.click;

import android.view.View;

import app.util.AppUtils;

import com.tl.floatingclock.Services.TempFloatingClockService;

public class ClockRemoveListener implements View.OnClickListener {
    public final TempFloatingClockService Service;
    public final View View;

    public ClockRemoveListener(TempFloatingClockService Service, View View) {
        this.Service = Service;
        this.View = View;
    }

    /**
     * Removes the captured View, not the clicked v, then sets clockEnabled to false.
     */
    @Override
    public void onClick(View v) {
        Service.windowManager.removeView(this.View);
        AppUtils.clockEnabled = false;
    }
}
