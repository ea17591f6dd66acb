/*
 * Main screen activity: hosts a three-page ViewPager whose tab titles and underline dividers are
 * kept highlighted in step with the current page, and a main floating button that expands into
 * three mini buttons. Those buttons open the clock, timer and stopwatch editing activities with
 * position -1 and isUpdate false. One onClick handler serves every tappable view by branching on
 * view id, and a single one-second debounce timestamp is shared by the mini buttons and the
 * settings button. onCreate picks one of two ad loaders from the first saved ad config's type, and
 * showAd later shows the interstitial of whichever loader that type names. Back press closes an
 * open menu first, may show a rating dialog, and otherwise asks the user to confirm exit.
 */
package com.tl.floatingclock.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.facebook.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tl.floatingclock.MyPreferences.MyPreferencesManager;
import com.tl.floatingclock.R;
import com.tl.floatingclock.ads.More_App;

import app.ads.BannerAdLoader;
import app.ads.FbAdLoader;
import app.ads.InterstitialDismissListener;
import app.floating.stopwatch.RatingDialogHelper;
import app.model2.AdsConfig;
import app.pager.MainPagerAdapter;
import app.util.AppUtils;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity
        implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    /**
     * The main button toggles the three mini buttons and their labels; while hidden, the mini
     * buttons and labels sit fabTranslationY below their shown position.
     */
    public FloatingActionButton fabMain, fabOne, fabTwo, fabThree;
    public TextView fabLabel1, fabLabel2, fabLabel3;
    public LinearLayout tab1Container, tab2Container, tab3Container;
    public LinearLayout listMenuButton, settingsMenuButton;
    public View divider1, divider2, divider3;
    public TextView tab1Title, tab2Title, tab3Title;
    public ViewPager viewPager;
    public OvershootInterpolator overshootInterpolator = new OvershootInterpolator();
    /**
     * True while the mini buttons are shown. expandFabMenu and collapseFabMenu flip it rather than
     * set it, so it only stays correct if each is called from the matching state.
     */
    public Boolean fabMenuOpen = false;
    public Intent launchIntent;
    public BannerAdLoader bannerAds;
    public FbAdLoader interstitialAds;
    /**
     * elapsedRealtime of the last accepted tap on a mini button or the settings button. All four
     * share this one value, so a tap on any of them within a second of another accepted tap is
     * dropped.
     */
    public long lastClickTime = 0;
    /**
     * Offset in pixels, because setTranslationY and the animators take pixels.
     */
    public Float fabTranslationY = (float) 100;
    /**
     * Set in onCreate from the first saved config; showAd reads the config again into a local
     * rather than using this field.
     */
    public String adType;

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View v) {
        // Ids are tested in a fixed order: listmenu skips everything to the popup at the end,
        // settingmenu skips the switch to the settings branch below it, and every other id goes
        // through the switch.
        int i = v.getId();
        if (i != R.id.listmenu) {
            if (i != R.id.settingmenu) {
                switch (i) {
                    case R.id.fabMain:
                        if (fabMenuOpen) {
                            collapseFabMenu();
                            return;
                        }
                        // Opening the menu also tries to show the interstitial; closing it does
                        // not.
                        showAd();
                        expandFabMenu();
                        return;

                    case R.id.fabOne:
                        // Debounce example: with lastClickTime at 5000 ms, a tap at 5600 is
                        // ignored (600 < 1000), while a tap at 6100 proceeds and becomes the new
                        // lastClickTime.
                        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
                            return;
                        }
                        lastClickTime = SystemClock.elapsedRealtime();

                        Boolean isUpdate = false;
                        Intent activityChangeIntent = new Intent(this, ClockEditingActivity.class);
                        // The screen always sends position -1 and isUpdate false here; it never
                        // passes the position of an existing item.
                        activityChangeIntent.putExtra("clock_position", -1);
                        activityChangeIntent.putExtra("clock_isUpdate", isUpdate);
                        startActivity(activityChangeIntent);
                        // After launching, the menu is toggled: collapsed if open, otherwise
                        // expanded.
                        if (fabMenuOpen) {
                            collapseFabMenu();
                            return;
                        }
                        expandFabMenu();

                        return;

                    case R.id.fabThree:
                        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
                            return;
                        }
                        lastClickTime = SystemClock.elapsedRealtime();

                        Boolean isUpdate2 = false;
                        // Same flow as the clock button, using the stopwatch extra keys.
                        Intent activityChangeIntent3 = new Intent(this, StopwatchEditingActivity.class);
                        activityChangeIntent3.putExtra("stopwatch_position", -1);
                        activityChangeIntent3.putExtra("stopwatch_isUpdate", isUpdate2);
                        startActivity(activityChangeIntent3);

                        if (fabMenuOpen) {
                            collapseFabMenu();
                            return;
                        }
                        expandFabMenu();

                        return;

                    case R.id.fabTwo:
                        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
                            return;
                        }
                        lastClickTime = SystemClock.elapsedRealtime();
                        Boolean isUpdate3 = false;
                        // Same flow again, using the timer extra keys.
                        Intent activityChangeIntent2 = new Intent(this, TimerEditingActivity.class);
                        activityChangeIntent2.putExtra("timer_position", -1);
                        activityChangeIntent2.putExtra("timer_isUpdate", isUpdate3);
                        startActivity(activityChangeIntent2);

                        if (fabMenuOpen) {
                            collapseFabMenu();
                            return;

                        }
                        expandFabMenu();

                        return;

                    default:
                        switch (i) {
                            case R.id.ll_1:
                                // A tab tap clears all three highlights, marks the tapped tab,
                                // then changes the page. onPageSelected repeats the same highlight
                                // when the page actually changes.
                                resetTabSelection();
                                divider1.setVisibility(View.VISIBLE);
                                tab1Title.setTextColor(this.getResources().getColor(R.color.selecttab));
                                viewPager.setCurrentItem(0);
                                return;
                            case R.id.ll_2:
                                resetTabSelection();
                                divider2.setVisibility(View.VISIBLE);
                                tab2Title.setTextColor(this.getResources().getColor(R.color.selecttab));
                                viewPager.setCurrentItem(1);
                                return;
                            case R.id.ll_3:
                                resetTabSelection();
                                divider3.setVisibility(View.VISIBLE);
                                tab3Title.setTextColor(this.getResources().getColor(R.color.selecttab));
                                viewPager.setCurrentItem(2);
                                return;
                            default:
                                // Any other id is ignored.
                                return;
                        }
                }
            }
            // Reached only for settingmenu, which uses the same one-second debounce as the mini
            // buttons.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            startActivity(new Intent(this, SettingsActivity.class));
            // The ad is requested after the settings activity has been started.
            showAd();
            return;
        }
        // Only listmenu reaches here; the popup is anchored to listMenuButton, which is the tapped
        // view.
        showPopup(listMenuButton);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);

        launchIntent = getIntent();

        // loadAppLists is called twice. A non-null list needs at least one entry for get(0). Type
        // "0" creates only bannerAds and any other type creates only interstitialAds, so one of
        // the two fields stays null.
        if (MyPreferencesManager.loadAppLists() != null) {
            ArrayList<AdsConfig> adsConfigs = MyPreferencesManager.loadAppLists();
            adType = adsConfigs.get(0).adType;
            if (adType.equals("0")) {
                bannerAds = new BannerAdLoader(this);
            } else {
                interstitialAds = new FbAdLoader(this);
            }
        }
        Window window = getWindow();
        // setStatusBarColor only takes effect when system bar backgrounds are drawn and
        // translucent status is off, so both flags are set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(MainActivity.this.getResources().getColor(R.color.statusbarmainscreen));
        fabMain = findViewById(R.id.fabMain);
        fabOne = findViewById(R.id.fabOne);
        fabTwo = findViewById(R.id.fabTwo);
        fabThree = findViewById(R.id.fabThree);
        fabLabel1 = findViewById(R.id.ll_fab1);
        fabLabel2 = findViewById(R.id.ll_fab2);
        fabLabel3 = findViewById(R.id.ll_fab3);
        // The mini buttons and labels start transparent and pushed down by fabTranslationY,
        // matching fabMenuOpen being false; expandFabMenu animates them to translation 0 and alpha
        // 1.
        fabOne.setAlpha(0f);
        fabLabel2.setAlpha(0f);
        fabLabel3.setAlpha(0f);
        fabLabel1.setAlpha(0f);
        fabTwo.setAlpha(0f);
        fabThree.setAlpha(0f);
        fabOne.setTranslationY(fabTranslationY);
        fabTwo.setTranslationY(fabTranslationY);
        fabThree.setTranslationY(fabTranslationY);
        fabLabel1.setTranslationY(fabTranslationY);
        fabLabel2.setTranslationY(fabTranslationY);
        fabLabel3.setTranslationY(fabTranslationY);

        // The labels get no listener. Only the four buttons, the three tabs and the two toolbar
        // buttons route taps to onClick.
        fabMain.setOnClickListener(this);
        fabOne.setOnClickListener(this);
        fabTwo.setOnClickListener(this);
        fabThree.setOnClickListener(this);

        tab1Container = findViewById(R.id.ll_1);
        tab2Container = findViewById(R.id.ll_2);
        tab3Container = findViewById(R.id.ll_3);

        tab1Container.setOnClickListener(this);
        tab2Container.setOnClickListener(this);
        tab3Container.setOnClickListener(this);

        listMenuButton = findViewById(R.id.listmenu);
        listMenuButton.setOnClickListener(this);
        settingsMenuButton = findViewById(R.id.settingmenu);
        settingsMenuButton.setOnClickListener(this);

        divider1 = findViewById(R.id.devider_1);
        divider2 = findViewById(R.id.devider_2);
        divider3 = findViewById(R.id.devider_3);

        tab1Title = findViewById(R.id.tool1);
        tab2Title = findViewById(R.id.tool2);
        tab3Title = findViewById(R.id.tool3);

        viewPager = findViewById(R.id.vpPager);

        MainPagerAdapter adapterViewPager = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapterViewPager);
        viewPager.setCurrentItem(0);
        // With three pages, a limit of 3 keeps every page's fragment alive while any page is
        // shown.
        viewPager.setOffscreenPageLimit(3);

        // The changefrag extra picks the starting page and defaults to 0. The page listener is
        // only added afterwards, so the highlight is set by hand here. getCurrentItem is read back
        // instead of the extra, so the highlight follows the page the pager actually settled on.
        if (launchIntent.getExtras() != null && launchIntent.hasExtra("changefrag")) {

            viewPager.setCurrentItem(launchIntent.getIntExtra("changefrag",0));
            if (viewPager.getCurrentItem() == 0) {
                resetTabSelection();
                divider1.setVisibility(View.VISIBLE);
                tab1Title.setTextColor(this.getResources().getColor(R.color.selecttab));

            }
            else if(viewPager.getCurrentItem() == 1) {
                resetTabSelection();
                divider2.setVisibility(View.VISIBLE);
                tab2Title.setTextColor(this.getResources().getColor(R.color.selecttab));
            }
            else if(viewPager.getCurrentItem() == 2) {
                resetTabSelection();
                divider3.setVisibility(View.VISIBLE);
                tab3Title.setTextColor(this.getResources().getColor(R.color.selecttab));
            }
        }

        // keeps the tab highlight in step with the selected page
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float f, int i2) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int i) {
                // Page numbers other than 0, 1 or 2 leave the highlight unchanged.
                if (i == 0) {
                    MainActivity.this.resetTabSelection();
                    MainActivity.this.divider1.setVisibility(View.VISIBLE);
                    MainActivity.this.tab1Title.setTextColor(MainActivity.this.getResources().getColor(R.color.selecttab));
                } else if (i == 1) {
                    MainActivity.this.resetTabSelection();
                    MainActivity.this.divider2.setVisibility(View.VISIBLE);
                    MainActivity.this.tab2Title.setTextColor(MainActivity.this.getResources().getColor(R.color.selecttab));
                } else if (i == 2) {
                    MainActivity.this.resetTabSelection();
                    MainActivity.this.divider3.setVisibility(View.VISIBLE);
                    MainActivity.this.tab3Title.setTextColor(MainActivity.this.getResources().getColor(R.color.selecttab));
                }
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);

    }

    /**
     * Builds a new popup on each call, anchored to the given view, and routes its item clicks to
     * onMenuItemClick.
     */
    public void showPopup(View view) {

        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.getMenuInflater().inflate(R.menu.menu_items, popupMenu.getMenu());
        popupMenu.show();

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true for the two handled items; returning false lets any other item be handled
        // elsewhere.
        switch (item.getItemId()) {
            case R.id.privacy_policy:
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                return true;
            case R.id.more_apps:
                startActivity(new Intent(this, More_App.class));
                return true;
            default:
                return false;
        }
    }

    /**
     * Nothing happens when no config is saved. Otherwise the loader is chosen from the current
     * first entry's type, which relies on onCreate having created the matching loader from that
     * same type.
     */
    public void showAd() {
        if (MyPreferencesManager.loadAppLists() != null) {
            ArrayList<AdsConfig> adsConfigs = MyPreferencesManager.loadAppLists();

            String adType = adsConfigs.get(0).adType;


            if (adType.equals("0")) {

                BannerAdLoader adLoader = bannerAds;
                // the interstitial is shown only once it has finished loading
                if (adLoader.interstitialAd.isLoaded()) {
                    adLoader.interstitialAd.show();
                }


            } else {

                // This loader's ad is shown only when it exists, has loaded and has not been
                // invalidated. A dismiss listener holding the loader is attached after show.
                FbAdLoader adLoader = interstitialAds;
                InterstitialAd interstitialAd = adLoader.interstitialAd;
                if (interstitialAd != null && interstitialAd.isAdLoaded() && !adLoader.interstitialAd.isAdInvalidated()) {
                    adLoader.interstitialAd.show();
                    adLoader.interstitialAd.setAdListener(new InterstitialDismissListener(adLoader));
                }


            }

        }

    }

    @Override
    public void onBackPressed() {
        // An open menu is closed first, and that consumes the back press.
        if (fabMenuOpen) {
            collapseFabMenu();
            return;
        }
        // The rating check applies only when AppUtils.clockStarted is 1. Unset counts default to 1
        // and unset dates default to 0.
        if (AppUtils.clockStarted == 1) {
            SharedPreferences sharedPreferences = getSharedPreferences("app_rater", Context.MODE_PRIVATE);
            int totalLaunchCount = sharedPreferences.getInt("total_launch_count", 1);
            int neverCount = sharedPreferences.getInt("never_count", 1);
            int rateCount = sharedPreferences.getInt("rate_count", 1);
            Long beginDate = sharedPreferences.getLong("first_launch_date_time", 0);
            Long launchDate = sharedPreferences.getLong("launch_date_time", 0);
            // && binds tighter than ||, so this reads: beginDate == 0, OR (one day, 86400000 ms,
            // has passed since launchDate AND launch count ≤ 5 AND never and rate counts ≤ 2).
            // Example: with beginDate set, launchDate 1000 and now 86401000, counts of 3, 1 and 1
            // show the dialog, but a launch count of 6 falls through to the exit dialog.
            if (beginDate == 0 || System.currentTimeMillis() >= launchDate + 86400000L && totalLaunchCount <= 5 && neverCount <= 2 && rateCount <= 2) {
                // The rating dialog replaces the exit dialog for this press.
                RatingDialogHelper.showRatingDialog(this, R.layout.rateuslayout, R.id.never, R.id.remindme, R.id.rate_now);
                return;
            }
        }
        showExitDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tries the interstitial on every resume, including the first one after onCreate.
        showAd();
    }

    public final void collapseFabMenu() {
        // Flips the flag instead of clearing it. Every caller checks fabMenuOpen first, so this
        // runs only while the menu is open.
        fabMenuOpen = !fabMenuOpen;
        // Each animation runs 300 ms with an overshoot, so views briefly pass their target before
        // settling.
        fabMain.animate().setInterpolator(overshootInterpolator).rotation(0f).setDuration(300).start();
        fabOne.animate().translationY(fabTranslationY).alpha(0f).setInterpolator(overshootInterpolator).setDuration(300).start();
        fabTwo.animate().translationY(fabTranslationY).alpha(0f).setInterpolator(overshootInterpolator).setDuration(300).start();
        fabThree.animate().translationY(fabTranslationY).alpha(0f).setInterpolator(overshootInterpolator).setDuration(300).start();
        fabLabel1.animate().translationY(fabTranslationY).alpha(0f).setInterpolator(overshootInterpolator).setDuration(300).start();
        fabLabel2.animate().translationY(fabTranslationY).alpha(0f).setInterpolator(overshootInterpolator).setDuration(300).start();
        fabLabel3.animate().translationY(fabTranslationY).alpha(0f).setInterpolator(overshootInterpolator).setDuration(300).start();
    }

    public final void expandFabMenu() {
        // The main button rotates to 45 degrees when opened; collapseFabMenu rotates it back to 0.
        fabMenuOpen = !fabMenuOpen;
        fabMain.animate().setInterpolator(overshootInterpolator).rotation(45f).setDuration(300).start();
        fabOne.animate().translationY(0f).alpha(1f).setInterpolator(overshootInterpolator).setDuration(300).start();
        fabTwo.animate().translationY(0f).alpha(1f).setInterpolator(overshootInterpolator).setDuration(300).start();
        fabThree.animate().translationY(0f).alpha(1f).setInterpolator(overshootInterpolator).setDuration(300).start();
        fabLabel1.animate().translationY(0f).alpha(1f).setInterpolator(overshootInterpolator).setDuration(300).start();
        fabLabel2.animate().translationY(0f).alpha(1f).setInterpolator(overshootInterpolator).setDuration(300).start();
        fabLabel3.animate().translationY(0f).alpha(1f).setInterpolator(overshootInterpolator).setDuration(300).start();
    }

    @SuppressLint("ResourceType")
    public void showExitDialog() {
        // The dialog is not cancelable, so back press and outside touches cannot dismiss it; only
        // the yes and no buttons close it.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_exit);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Transparency is set twice, first as a drawable and then as a resource; the second call
        // replaces the first.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        dialog.show();

        LinearLayout yesButton = dialog.findViewById(R.id.yes);
        LinearLayout noButton = dialog.findViewById(R.id.no);

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finishAffinity finishes this activity and those below it in the task that share
                // its affinity; finish follows it.
                MainActivity.this.finishAffinity();
                MainActivity.this.finish();
            }
        });
    }

    @SuppressLint("WrongConstant")
    public void resetTabSelection() {
        // Hides every divider and greys every title; each caller then highlights exactly one tab.
        divider1.setVisibility(View.INVISIBLE);
        divider2.setVisibility(View.INVISIBLE);
        divider3.setVisibility(View.INVISIBLE);
        tab1Title.setTextColor(this.getResources().getColor(R.color.deselecttab));
        tab2Title.setTextColor(this.getResources().getColor(R.color.deselecttab));
        tab3Title.setTextColor(this.getResources().getColor(R.color.deselecttab));
    }

}
