/*
 * Settings screen with four switches backed by booleans in the "settingspreference" shared
 * preferences: keep screen on, lock position, default sound and default vibration. onCreate first
 * creates an ad loader chosen by the first saved ad config's type. It then sets each switch from
 * its stored value and only afterwards attaches listeners, so loading the values does not write
 * them back. Each listener commits the switch's new value under its key as soon as the switch
 * changes.
 */
package com.tl.floatingclock.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.BannerAdLoader;
import app.ads.FbAdLoader;
import app.model2.AdsConfig;

import com.tl.floatingclock.MyPreferences.MyPreferencesManager;
import com.tl.floatingclock.R;

import java.util.ArrayList;

public class SettingsActivity extends AppCompatActivity{
    public SwitchCompat keepScreenOnSwitch,lockPositionSwitch,soundSwitch,vibrationSwitch;
    public LinearLayout backButton;
    public String adType;

    /**
     * prefs is opened once in onCreate; prefsEditor is replaced with a fresh editor on every
     * switch change.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * MODE_PRIVATE keeps the preference file readable only by this app.
     */
    public int prefsMode = MODE_PRIVATE;

    @Override
    public void onBackPressed()
    {
        // hands the back press to the activity's back-press dispatcher
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_settings);

        // The loader is created but not kept. A non-null list must have at least one entry for
        // get(0).
        if (MyPreferencesManager.loadAppLists() != null) {
            ArrayList<AdsConfig> adsConfigs = MyPreferencesManager.loadAppLists();

            adType = adsConfigs.get(0).adType;


            if (adType.equals("0")) {

                new BannerAdLoader(this);

            } else {

                new FbAdLoader(this);

            }
        }

        keepScreenOnSwitch =  findViewById(R.id.switch_keepscreenon);
        lockPositionSwitch =  findViewById(R.id.switch_lockposition);
        soundSwitch =  findViewById(R.id.switch_defaultsound);
        vibrationSwitch =  findViewById(R.id.switch_defaultvibration);
        backButton =  findViewById(R.id.backbtn);


        prefs = getSharedPreferences("settingspreference", prefsMode);
        if(prefs !=  null) {

            // When a key is missing, keep screen on, sound and vibration default to true and lock
            // position defaults to false.
            Boolean keepscreenon = prefs.getBoolean("key_keepscreenon", true);
            Boolean lockposition =  prefs.getBoolean("key_lockposition", false);
            Boolean sound =  prefs.getBoolean("key_defaultsound", true);
            Boolean vibration =  prefs.getBoolean("key_defaultvibration", true);

            // No listeners are attached yet, so these setChecked calls only show the stored state
            // and do not trigger a write.
            if (keepscreenon) {
                keepScreenOnSwitch.setChecked(true);
            } else {
                keepScreenOnSwitch.setChecked(false);
            }
            if (lockposition) {
                lockPositionSwitch.setChecked(true);
            } else {
                lockPositionSwitch.setChecked(false);
            }
            if (sound) {
                soundSwitch.setChecked(true);
            } else {
                soundSwitch.setChecked(false);
            }
            if (vibration) {
                vibrationSwitch.setChecked(true);
            } else {
                vibrationSwitch.setChecked(false);
            }
        }


        // Unchecking stores false and checking stores true. commit writes synchronously on the
        // main thread and returns a success flag, which is not read.
        keepScreenOnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean onSwitch) {
                if (onSwitch!=true){

                    prefsEditor = prefs.edit();
                    prefsEditor.putBoolean("key_keepscreenon", false);
                    prefsEditor.commit();
                }
                else {

                    prefsEditor = prefs.edit();
                    prefsEditor.putBoolean("key_keepscreenon", true);
                    prefsEditor.commit();
                }

            }
        });

        // Same pattern for key_lockposition.
        lockPositionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean onSwitch) {
                if (onSwitch!=true){

                    prefsEditor = prefs.edit();
                    prefsEditor.putBoolean("key_lockposition", false);
                    prefsEditor.commit();
                }
                else {

                    prefsEditor = prefs.edit();
                    prefsEditor.putBoolean("key_lockposition", true);
                    prefsEditor.commit();
                }

            }
        });

        // Same pattern for key_defaultsound.
        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean onSwitch) {
                if (onSwitch!=true){

                    prefsEditor = prefs.edit();
                    prefsEditor.putBoolean("key_defaultsound", false);
                    prefsEditor.commit();
                }
                else {

                    prefsEditor = prefs.edit();
                    prefsEditor.putBoolean("key_defaultsound", true);
                    prefsEditor.commit();
                }

            }
        });




        // Same pattern for key_defaultvibration.
        vibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean onSwitch) {
                if (onSwitch!=true){

                    prefsEditor = prefs.edit();
                    prefsEditor.putBoolean("key_defaultvibration", false);
                    prefsEditor.commit();
                }
                else {

                    prefsEditor = prefs.edit();
                    prefsEditor.putBoolean("key_defaultvibration", true);
                    prefsEditor.commit();
                }

            }
        });


        // The toolbar back button goes through onBackPressed, so it behaves like the system back
        // key and closes this screen.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


    }
}
