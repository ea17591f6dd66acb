/*
 * Sends a tap on the privacy screen's back control to the activity's onBackPressed, the same path
 * the system back key takes.
 */
package app.listeners;

import android.view.View;

import com.tl.floatingclock.Activity.PrivacyPolicyActivity;

public class PrivacyBackListener implements View.OnClickListener {
    public final PrivacyPolicyActivity activity;

    public PrivacyBackListener(PrivacyPolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();  // Trigger the back action
    }
}
