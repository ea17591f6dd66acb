package app.click;

import android.view.View;

import app.util.AppUtils;

import com.tl.floatingclock.Services.TempFloatingStopwatchService;

public class StopwatchRemoveListener implements View.OnClickListener {
    public final TempFloatingStopwatchService Service;
    public final View View;

    public StopwatchRemoveListener(TempFloatingStopwatchService Service, View View) {
        this.Service = Service;
        this.View = View;
    }

    /**
     * Removes the captured View, not the clicked v, then sets stopwatchEnabled to true.
     */
    @Override
    public void onClick(View v) {
        Service.windowManager.removeView(this.View);
        AppUtils.stopwatchEnabled = true;
    }
}
