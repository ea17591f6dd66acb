/*
 * Closes a floating stopwatch window by removing the captured view through the service's
 * WindowManager, then updates a static flag in AppUtils.
 */
package app.click;

import android.view.View;

import app.util.AppUtils;

import com.tl.floatingclock.Services.TempFloatingStopwatchService;

public class StopwatchRemoveListener implements View.OnClickListener {
    public final TempFloatingStopwatchService service;
    public final View dialogView;

    public StopwatchRemoveListener(TempFloatingStopwatchService service, View dialogView) {
        this.service = service;
        this.dialogView = dialogView;
    }

    /**
     * Removes the captured dialogView, not the clicked v, then sets stopwatchEnabled to true.
     */
    @Override
    public void onClick(View v) {
        // WindowManager.removeView throws IllegalArgumentException for a view that is no longer
        // attached. A second tap after removal therefore fails before the flag is set.
        service.windowManager.removeView(this.dialogView);
        AppUtils.stopwatchEnabled = true;
    }
}
