/*
 * Shows a full-screen splash layout for one second, then opens MainActivity and closes itself.
 * Before that it starts OneSignal notifications, sends an asynchronous GET for the ads
 * configuration to AdsConfigCallback, and uses a private preferences file to decide whether
 * InstallerChecker must inspect the installer. A stored version_code of 1 marks that the check
 * already ran, so later launches only read a saved flag.
 */
package com.tl.floatingclock.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.onesignal.OneSignal;

import com.tl.floatingclock.R;

import app.InstallerChecker;
import app.listeners.AdsConfigCallback;
import app.model2.AdsConfig;

import java.util.ArrayList;

public class SplashActivity extends AppCompatActivity {
    public ArrayList<AdsConfig> adList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // OneSignal log levels and init builder
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);

        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // request the ads config
        AsyncHttpClient client = new AsyncHttpClient();
        AdsConfigCallback callback = new AdsConfigCallback(this);
        String url = getString(R.string.ads_config_url);
        // The request runs asynchronously, and the one-second timer below does not wait for its
        // response.
        client.get(url, callback);

        final InstallerChecker installerChecker = new InstallerChecker();
        int versionCode;

        SharedPreferences mPrefs = getSharedPreferences("MyPrefsFileeasysplit", MODE_PRIVATE);
        versionCode = mPrefs.getInt("version_code", -1);

        // Key "no" is read with default "no", so a missing key logs "no" here.
        installerChecker.installerSource = mPrefs.getString("no", "no");
        Log.d("isPlaystoreInstalled", installerChecker.installerSource + "");

        if (versionCode == 1) {

            // Same key but default "yes": if it was never written, fromPlayStore becomes true.
            installerChecker.installerSource = mPrefs.getString("no", "yes");
            Log.d("isStoreVersioninelse", installerChecker.installerSource + "");
            if (installerChecker.installerSource.equalsIgnoreCase("yes")) {//if already installed from playstore just allow
                installerChecker.fromPlayStore = true;

            } else {//installed outside playstore
                installerChecker.fromPlayStore = false;

            }
        } else {
            // -1 is the getInt default, meaning no version_code has been stored yet.
            if (versionCode == -1) {//first launch: check installer
                Log.d("isStoreVersion", "isStoreVersion method");
                installerChecker.checkInstaller(SplashActivity.this);
            } else if (1 > versionCode) {//version changed: check installer again
                installerChecker.checkInstaller(SplashActivity.this);
            }

            // Storing 1 sends later launches into the first branch, so checkInstaller is skipped
            // from then on.
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putInt("version_code", 1)
                    .apply();
        }

        // This method will be executed once the timer is over
        new Handler().postDelayed(new Runnable() {
            // After 1000 ms MainActivity starts, and finish() drops the splash from the back
            // stack.
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        }, 1000);
    }


}
