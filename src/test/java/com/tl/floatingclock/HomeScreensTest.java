/*
 * Drives the settings, privacy policy and more-apps screens through their own views under
 * Robolectric and checks what each leaves behind: stored switch values, the URL the web view
 * loaded, and the intents a tap starts. The more-apps case needs the AdConfigServer stub running,
 * because the list arrives from a background reply. It reuses HomeTest.await to pump the main
 * looper until that reply has been applied.
 */
package com.tl.floatingclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tl.floatingclock.Activity.PrivacyPolicyActivity;
import com.tl.floatingclock.Activity.SettingsActivity;
import com.tl.floatingclock.ads.More_App;
import com.tl.floatingclock.stub.AdConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.ads.AppsAdapter;

/** Settings, privacy policy and more apps (each opened without a stored ad config). */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    @Test
    public void settingsSwitchesAreStoredAtOnceAndShownWhenReopened() {
        // The three arrays are parallel by index: switch view, key in "settingspreference", and
        // the state a fresh install shows. Both loops run to 4, so all three must keep that length
        // and order.
        int[] switches = {R.id.switch_keepscreenon, R.id.switch_lockposition, R.id.switch_defaultsound, R.id.switch_defaultvibration};
        String[] keys = {"key_keepscreenon", "key_lockposition", "key_defaultsound", "key_defaultvibration"};
        boolean[] defaults = {true, false, true, true};
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SharedPreferences prefs = settings.getSharedPreferences("settingspreference", 0);
        for (int i = 0; i < 4; i++) {
            SwitchCompat toggle = settings.findViewById(switches[i]);
            assertEquals(keys[i], defaults[i], toggle.isChecked());
            toggle.performClick();
            // The read happens right after the click and falls back to the default, so a value not
            // yet written would read as the default and fail the check.
            assertEquals(keys[i], !defaults[i], prefs.getBoolean(keys[i], defaults[i]));
        }
        // A second, separate activity shows that the stored values, not state held by the first
        // instance, set the switches.
        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        for (int i = 0; i < 4; i++) {
            assertEquals(keys[i], !defaults[i], ((SwitchCompat) reopened.findViewById(switches[i])).isChecked());
        }
        reopened.findViewById(R.id.backbtn).performClick();
        assertTrue(reopened.isFinishing());
    }

    @Test
    public void privacyPolicyLoadsThePageAndBackLeaves() {
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        WebView web = policy.findViewById(R.id.privacypolicyweb);
        // The shadow records the URL handed to loadUrl, so no page is actually fetched.
        assertEquals("https://apps.example/privacy-policy.html", shadowOf(web).getLastLoadedUrl());
        policy.findViewById(R.id.privacy_policyback).performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void moreAppsListsTheServedAppsAndATapOpensTheLink() throws Exception {
        AdConfigServer.start();
        More_App more = Robolectric.buildActivity(More_App.class).setup().get();
        // The adapter is filled from a background network reply; await keeps idling the main
        // looper until all three served rows are present.
        HomeTest.await(() -> more.appsAdapter.getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lays the rows out
        RecyclerView list = more.findViewById(R.id.rv_moreapps);
        // findViewHolderForAdapterPosition returns null for rows not yet laid out, which is why
        // the looper was idled just above.
        AppsAdapter.AppViewHolder first = (AppsAdapter.AppViewHolder) list.findViewHolderForAdapterPosition(0);
        AppsAdapter.AppViewHolder second = (AppsAdapter.AppViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("Sample App One", first.name.getText().toString());
        assertEquals("Sample App Two", second.name.getText().toString());
        // The stub counts requests per path, which shows the icon load reached the server.
        HomeTest.await(() -> AdConfigServer.requests("/game_store/images/app1.png") > 0); // Glide fetches the icon

        // The first row is tapped on its name and the second on its icon, so both views must carry
        // the click; the rows open a market: link and a web store link respectively.
        first.name.performClick();
        Intent open = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=com.example.sampleapp.one", open.getDataString());
        second.icon.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.sampleapp.two",
                shadowOf(more).getNextStartedActivity().getDataString());

        more.findViewById(R.id.backbtn).performClick();
        assertTrue(more.isFinishing());
    }
}
