package app.click;

import android.view.View;

import app.util.AppUtils;

import com.tl.floatingclock.Services.TempFloatingTimerService;

public class TimerRemoveListener implements View.OnClickListener {
    public final TempFloatingTimerService Service;
    public final View View;

    public TimerRemoveListener(TempFloatingTimerService Service, View View) {
        this.Service = Service;
        this.View = View;
    }

    /**
     * Removes the captured View, not the clicked v, then sets timerEnabled to true.
     */
    @Override
    public void onClick(View v) {
        Service.windowManager.removeView(this.View);
        AppUtils.timerEnabled = true;
    }
}
