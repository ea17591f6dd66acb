/*
 * Covers the path from splash to home and the behaviour of the home screen: tab highlighting, the
 * floating add menu, the popup list menu, back handling with exit and rating dialogs, and banner
 * choice by ad type. It also covers the rules these rest on: ad-config parsing, the installer
 * check and the rating limits. Tests share static state, namely AppUtils.clockStarted, the config
 * stored through MyPreferencesManager and the AdConfigServer stub, so each test sets what it
 * depends on. The static helpers at the end are also used by HomeScreensTest.
 */
package com.tl.floatingclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.tl.floatingclock.Activity.ClockEditingActivity;
import com.tl.floatingclock.Activity.MainActivity;
import com.tl.floatingclock.Activity.PrivacyPolicyActivity;
import com.tl.floatingclock.Activity.SplashActivity;
import com.tl.floatingclock.Activity.StopwatchEditingActivity;
import com.tl.floatingclock.Activity.TimerEditingActivity;
import com.tl.floatingclock.MyPreferences.MyPreferencesManager;
import com.tl.floatingclock.ads.More_App;
import com.tl.floatingclock.stub.AdConfigServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import app.InstallerChecker;
import app.clock.list.ClockListFragment;
import app.listeners.AdsConfigCallback;
import app.model2.AdsConfig;
import app.stopwatch.list.StopwatchListFragment;
import app.timer.list.TimerListFragment;
import app.util.AppUtils;

/** Start, home tabs, add menu, top menu, leaving and ads, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * clockStarted is static and would otherwise carry over from a test that sets it. At 0, back
     * shows the plain exit dialog instead of the rating dialog.
     */
    @Before
    public void noClockStarted() {
        AppUtils.clockStarted = 0;
    }

    @Test
    public void splashStoresAdConfigAndOpensHomeAfterOneSecond() throws Exception {
        AdConfigServer.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The config is stored from a background reply, so the test waits until the stored list
        // exists.
        await(() -> MyPreferencesManager.loadAppLists() != null);
        AdsConfig config = MyPreferencesManager.loadAppLists().get(0);
        assertEquals("0", config.adType);
        assertEquals("ca-app-pub-3940256099942544/6300978111", config.admobBannerId);
        assertEquals("ca-app-pub-3940256099942544/1033173712", config.admobInterstitialId);
        assertEquals("IMG_16_9_APP_INSTALL#YOUR_BANNER_PLACEMENT_ID", config.fbBannerId);
        // The splash also runs the installer check. With no installer set, key "no" holds "no",
        // and version_code is stored as 1.
        SharedPreferences installer = splash.getSharedPreferences("MyPrefsFileeasysplit", 0);
        assertEquals(1, installer.getInt("version_code", -1));
        assertEquals("no", installer.getString("no", null));

        // Home is opened on a delay: nothing is started before the clock moves, and advancing it
        // by one second starts MainActivity and finishes the splash.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    // Server down
    @Test
    public void splashReachesHomeWithoutAdsWhenServerIsDown() throws Exception {
        // The finally block restarts the stub so later tests still find it running.
        AdConfigServer.stop();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            await(() -> !ShadowLog.getLogsForTag("123").isEmpty()); // AdsConfigCallback.onFinish after the failed GET
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertNull(MyPreferencesManager.loadAppLists());
            // The intent the splash started is passed on, so home opens exactly as the splash
            // asked. With nothing stored, the banner container stays empty and neither ad object
            // is created.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            assertEquals(0, ((ViewGroup) main.findViewById(R.id.main_banner_container)).getChildCount());
            assertNull(main.bannerAds);
            assertNull(main.interstitialAds);
        } finally {
            AdConfigServer.start();
        }
    }

    @Test
    public void tabsAndSwipesChangePageAndHighlight() {
        MainActivity main = home(null);
        ViewPager pager = main.findViewById(R.id.vpPager);
        Set<Class<?>> pages = new HashSet<>();
        // Fragments are compared as a set of classes, so their order in the fragment manager does
        // not matter.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            pages.add(fragment.getClass());
        }
        assertEquals(new HashSet<>(Arrays.asList(ClockListFragment.class, TimerListFragment.class, StopwatchListFragment.class)), pages);

        main.findViewById(R.id.ll_2).performClick();
        assertTab(main, 1);
        main.findViewById(R.id.ll_3).performClick();
        assertTab(main, 2);
        // setCurrentItem goes through the pager's page-change path, so the highlight must follow
        // swipes as well as tab taps.
        pager.setCurrentItem(0); // a swipe back to the first page
        assertTab(main, 0);

        // The "changefrag" extra selects the page shown on opening; here 1 opens the second tab.
        assertTab(home(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("changefrag", 1)), 1);
    }

    @Test
    public void addMenuExpandsAndEachButtonOpensItsEditorOncePerSecond() {
        MainActivity main = home(null);
        View fabOne = main.findViewById(R.id.fabOne);
        main.findViewById(R.id.fabMain).performClick();
        // Idling one second runs the expand animation to its end, so alpha reaches 1 and
        // translation reaches 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(main.fabMenuOpen);
        assertEquals(1f, fabOne.getAlpha(), 0.01f);
        assertEquals(0f, fabOne.getTranslationY(), 0.01f);
        assertEquals(1f, main.findViewById(R.id.ll_fab3).getAlpha(), 0.01f);

        fabOne.performClick();
        Intent clock = shadowOf(main).getNextStartedActivity();
        assertEquals(ClockEditingActivity.class.getName(), clock.getComponent().getClassName());
        // Position -1, and for the clock an update flag of false, ask each editor for a new item
        // rather than an edit.
        assertEquals(-1, clock.getIntExtra("clock_position", 0));
        assertFalse(clock.getBooleanExtra("clock_isUpdate", true));
        assertFalse(main.fabMenuOpen);
        // A second add button tapped within one second of the first is ignored, and the looper
        // must pass a second before the next tap is accepted.
        main.findViewById(R.id.fabTwo).performClick(); // within the second: dropped
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.fabTwo).performClick();
        Intent timer = shadowOf(main).getNextStartedActivity();
        assertEquals(TimerEditingActivity.class.getName(), timer.getComponent().getClassName());
        assertEquals(-1, timer.getIntExtra("timer_position", 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.fabThree).performClick();
        Intent stopwatch = shadowOf(main).getNextStartedActivity();
        assertEquals(StopwatchEditingActivity.class.getName(), stopwatch.getComponent().getClassName());
        assertEquals(-1, stopwatch.getIntExtra("stopwatch_position", 0));

        // Two taps open and then close the menu; after the animation the buttons are hidden again,
        // with alpha 0.
        main.findViewById(R.id.fabMain).performClick();
        main.findViewById(R.id.fabMain).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(main.fabMenuOpen);
        assertEquals(0f, fabOne.getAlpha(), 0.01f);
    }

    @Test
    public void listMenuOpensPrivacyPolicyAndMoreApps() {
        MainActivity main = home(null);
        ListView menu = popupMenuList(main);
        assertEquals(2, menu.getAdapter().getCount());
        assertEquals("Privacy policy", ((MenuItem) menu.getAdapter().getItem(0)).getTitle().toString());
        assertEquals("More apps", ((MenuItem) menu.getAdapter().getItem(1)).getTitle().toString());
        menu.performItemClick(null, 0, 0);
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A fresh popup is opened to tap the second entry, which starts More_App.
        popupMenuList(main).performItemClick(null, 1, 1);
        assertEquals(More_App.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesAddMenuThenAsksToExitOrToRate() {
        MainActivity main = home(null);
        main.findViewById(R.id.fabMain).performClick();
        // The first back press only collapses the add menu; no dialog appears until the next
        // press.
        main.onBackPressed();
        assertFalse(main.fabMenuOpen);
        assertNull(ShadowDialog.getLatestDialog());

        Dialog exit = back(main);
        exit.findViewById(R.id.no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
        back(main).findViewById(R.id.yes).performClick();
        assertTrue(main.isFinishing());

        // With clockStarted set to 1, back shows the rating dialog. Rating opens the store page
        // for this package, and the next back press falls back to the exit dialog, found by its
        // yes button.
        AppUtils.clockStarted = 1; // a clock was started in this run
        MainActivity rated = home(null);
        Dialog rating = back(rated);
        rating.findViewById(R.id.rate_now).performClick();
        Intent store = shadowOf(rated).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.tl.floatingclock", store.getDataString());
        assertFalse(rating.isShowing());
        assertNotNull(back(rated).findViewById(R.id.yes));

        // Clearing the app_rater prefs makes the rating dialog eligible again, so the "never"
        // button can be checked the same way.
        rated.getSharedPreferences("app_rater", 0).edit().clear().commit();
        rating = back(rated);
        rating.findViewById(R.id.never).performClick();
        assertFalse(rating.isShowing());
        assertNotNull(back(rated).findViewById(R.id.yes));
    }

    // Rating without a store app still closes the dialog
    @Test
    public void rateWithoutAStoreAppClosesTheDialog() {
        AppUtils.clockStarted = 1;
        MainActivity main = home(null);
        // checkActivities(true) makes startActivity throw when no activity resolves the intent;
        // the rate tap must still close the dialog.
        shadowOf(main.getApplication()).checkActivities(true);
        Dialog rating = back(main);
        rating.findViewById(R.id.rate_now).performClick();
        assertFalse(rating.isShowing());
    }

    @Test
    public void adTypeZeroAttachesGoogleBannerElseFacebookBanner() throws Exception {
        AdConfigServer.start(); // More_App fetches its list
        // Each ad type is tried on three screens, and each must attach exactly one banner: the
        // Google AdView for "0" and the Facebook AdView for "1". In MainActivity, "0" creates only
        // bannerAds and "1" only interstitialAds.
        for (String adType : new String[]{"0", "1"}) {
            storeAdsConfig(adType);
            for (Class<? extends Activity> screen : Arrays.asList(MainActivity.class, PrivacyPolicyActivity.class, More_App.class)) {
                Activity activity = Robolectric.buildActivity(screen).setup().get();
                ViewGroup banner = activity.findViewById(R.id.main_banner_container);
                assertEquals(screen + " " + adType, 1, banner.getChildCount());
                assertEquals(adType.equals("0") ? com.google.android.gms.ads.AdView.class : com.facebook.ads.AdView.class,
                        banner.getChildAt(0).getClass());
                if (activity instanceof MainActivity) {
                    assertEquals(adType.equals("0"), ((MainActivity) activity).bannerAds != null);
                    assertEquals(adType.equals("1"), ((MainActivity) activity).interstitialAds != null);
                    // Opening the add menu calls showAd; with no ad loaded the menu must still
                    // open.
                    activity.findViewById(R.id.fabMain).performClick(); // showAd with nothing loaded
                    assertTrue(((MainActivity) activity).fabMenuOpen);
                }
                if (activity instanceof More_App) {
                    // Waiting for More_App's list lets its background fetch finish before the next
                    // activity is built.
                    await(() -> ((More_App) activity).appsAdapter.getItemCount() > 0);
                }
            }
        }
    }

    // Rule: every field of the ad config is needed, or nothing is stored
    @Test
    public void adsConfigWithAFieldMissingStoresNothing() throws Exception {
        JSONObject response = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/ads_config.json")), StandardCharsets.UTF_8));
        response.getJSONObject("ads").remove("more_app_id");
        // The activity is built but not set up, so only the callback under test touches adList.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        // Feeding the stub's JSON with one "ads" field removed straight into onSuccess shows that
        // a single missing key leaves both the in-memory list and the stored config empty.
        new AdsConfigCallback(splash).onSuccess(200, null, response);
        assertTrue(splash.adList.isEmpty());
        assertNull(MyPreferencesManager.loadAppLists());
    }

    // Rule: the installer check records "yes" only for the Play Store, "no" with no installer, nothing otherwise
    @Test
    public void installerCheckRecordsPlayStoreOrNot() {
        Context app = RuntimeEnvironment.getApplication();
        PackageManager packageManager = app.getPackageManager();
        SharedPreferences prefs = app.getSharedPreferences("MyPrefsFileeasysplit", 0);
        InstallerChecker checker = new InstallerChecker();
        checker.checkInstaller(app);
        assertEquals("no", prefs.getString("no", null));
        assertFalse(InstallerChecker.fromPlayStore);

        packageManager.setInstallerPackageName(app.getPackageName(), "com.android.vending");
        checker.checkInstaller(app);
        assertEquals("yes", prefs.getString("no", null));
        assertTrue(InstallerChecker.fromPlayStore);

        // An installer other than the Play Store leaves both the stored "yes" and the static flag
        // as they were after the previous call.
        packageManager.setInstallerPackageName(app.getPackageName(), "com.other.store");
        checker.checkInstaller(app);
        assertEquals("yes", prefs.getString("no", null));
        assertTrue(InstallerChecker.fromPlayStore);
        // fromPlayStore is static and is reset so later tests start from false.
        InstallerChecker.fromPlayStore = false;
    }

    // Rule: the rating dialog shows while the app_rater prefs allow it (a day after "remind me", counts within limits)
    @Test
    public void ratingDialogShowsOnlyWhileAppRaterAllows() {
        AppUtils.clockStarted = 1;
        MainActivity main = home(null);
        SharedPreferences rater = main.getSharedPreferences("app_rater", 0);
        // A first-launch time of 1 ms places that launch far in the past.
        rater.edit().putLong("first_launch_date_time", 1).commit(); // answered long ago
        assertTrue(isRating(back(main)));
        // A launch count of 5 still allows the dialog and 6 refuses it; never and rate counts of 2
        // are still within limits.
        rater.edit().putInt("total_launch_count", 6).commit();
        assertFalse(isRating(back(main)));
        rater.edit().putInt("total_launch_count", 5).putInt("never_count", 2).putInt("rate_count", 2).commit();
        Dialog rating = back(main);
        assertTrue(isRating(rating));
        // "Remind me" stores launch_date_time as the current time, which blocks the dialog. Moving
        // that time back 86,400,000 ms (24 hours) allows it again.
        rating.findViewById(R.id.remindme).performClick();
        assertFalse(rating.isShowing());
        assertFalse(isRating(back(main)));
        long remindedAt = rater.getLong("launch_date_time", 0);
        assertTrue(remindedAt > 0);
        rater.edit().putLong("launch_date_time", remindedAt - 86400000L).commit(); // a day later
        assertTrue(isRating(back(main)));
    }

    /**
     * The intent may be null, which builds home with the default launch intent.
     */
    static MainActivity home(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static Dialog back(MainActivity main) {
        main.onBackPressed();
        // The newest dialog is taken to be the one this press opened, and it must be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Dismissing first keeps dialogs from piling up across repeated back presses. Only the rating
     * layout has the rate_now view, which tells it apart from the exit dialog.
     */
    static boolean isRating(Dialog dialog) {
        dialog.dismiss();
        return dialog.findViewById(R.id.rate_now) != null;
    }

    static void assertTab(MainActivity main, int page) {
        assertEquals(page, ((ViewPager) main.findViewById(R.id.vpPager)).getCurrentItem());
        int[] dividers = {R.id.devider_1, R.id.devider_2, R.id.devider_3};
        int[] titles = {R.id.tool1, R.id.tool2, R.id.tool3};
        for (int tab = 0; tab < 3; tab++) {
            // Only the selected tab shows its divider (others are INVISIBLE, not GONE) and uses
            // the selected title colour.
            assertEquals(tab == page ? View.VISIBLE : View.INVISIBLE, main.findViewById(dividers[tab]).getVisibility());
            assertEquals(main.getResources().getColor(tab == page ? R.color.selecttab : R.color.deselecttab),
                    ((TextView) main.findViewById(titles[tab])).getCurrentTextColor());
        }
    }

    static ListView popupMenuList(MainActivity main) {
        main.findViewById(R.id.listmenu).performClick();
        // The popup is found as the application's latest popup window, and its content view is the
        // menu's ListView.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (ListView) popup.getContentView();
    }

    static void storeAdsConfig(String adType) {
        // Only adType varies; every other field is a fixed string, so the banner choice depends on
        // adType alone.
        MyPreferencesManager.saveAppLists(new ArrayList<>(Collections.singletonList(new AdsConfig("1", "success", "app",
                adType, "banner", "interstitial", "fb_banner", "fb_interstitial", "native", "fb_native", "unity", "1", "775", "key"))));
    }

    /** Runs posted work until done holds (bounded: about 3 s), for loopj's background replies. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of a 30 ms sleep, about 3 s. The sleep lets the background thread post
        // its reply, and idle then runs it on the main looper; the final assert reports a timeout.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
