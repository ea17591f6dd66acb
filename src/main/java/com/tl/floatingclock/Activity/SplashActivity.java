package com.tl.floatingclock.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import b.b.k.h;

import c.e.a.a.d_2;
import c.e.a.a.g_2;
import c.e.a.a.k;
import c.g.g2;

import com.tl.floatingclock.R;

import app.InstallerChecker;
import app.listeners.AdsConfigCallback;
import app.model2.AdsConfig;

import d.a.a.a.n0.g.j;
import d.a.a.a.r0.e_2;

import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;

public class SplashActivity extends h {
    public ArrayList<AdsConfig> adList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // OneSignal log levels and init builder
        g2.g = g2.p.VERBOSE;
        g2.f = g2.p.NONE;

        g2.g_2 builder = new g2.g_2(this, null);
        builder.i = false;
        builder.j = g2.s.Notification;
        builder.g = true;
        g2.g_2 previousBuilder = g2.M;
        if (previousBuilder.i) {
            builder.j = previousBuilder.j;
        }
        g2.M = builder;
        Context context = builder.a;
        builder.a = null;
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String projectNumber = metaData.getString("onesignal_google_project_number");
            // the project number is stored with a 4-character prefix
            g2.w(context, projectNumber != null && projectNumber.length() > 4 ? projectNumber.substring(4) : projectNumber,
                    metaData.getString("onesignal_app_id"), g2.M.b, g2.M.c_4);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // request the ads config
        d_2 client = new d_2();
        AdsConfigCallback callback = new AdsConfigCallback(this);
        j httpClient = client.a;
        e_2 httpContext = client.b;
        boolean urlEncodingEnabled = client.i;
        String url = "http://203.0.113.10/game_store/service/ads/775";
        if (urlEncodingEnabled) {
            try {
                String decoded = URLDecoder.decode("http://203.0.113.10/game_store/service/ads/775", "UTF-8");
                URL parsedUrl = new URL(decoded);
                String protocol = parsedUrl.getProtocol();
                String userInfo = parsedUrl.getUserInfo();
                String host = parsedUrl.getHost();
                int port = parsedUrl.getPort();
                String path = parsedUrl.getPath();
                String query = parsedUrl.getQuery();
                String ref = parsedUrl.getRef();
                url = new URI(protocol, userInfo, host, port, path, query, ref).toASCIIString();
            } catch (Exception e) {
                ((k) d_2.j).a(6, "AsyncHttpClient", "getUrlWithQueryString encoding URL", e);
            }
        }
        client.b(httpClient, httpContext, new g_2(url), null, callback, null);

        final InstallerChecker installerChecker = new InstallerChecker();
        int versionCode;

        SharedPreferences mPrefs = getSharedPreferences("MyPrefsFileeasysplit", MODE_PRIVATE);
        versionCode = mPrefs.getInt("version_code", -1);

        installerChecker.isPlaystoreInstalled = mPrefs.getString("no", "no");
        Log.d("isPlaystoreInstalled", installerChecker.isPlaystoreInstalled + "");

        if (versionCode == 1) {

            installerChecker.isPlaystoreInstalled = mPrefs.getString("no", "yes");
            Log.d("isStoreVersioninelse", installerChecker.isPlaystoreInstalled + "");
            if (installerChecker.isPlaystoreInstalled.equalsIgnoreCase("yes")) {//if already installed from playstore just allow
                installerChecker.FROM_PLAY_STORE = true;

            } else {//installed outside playstore
                installerChecker.FROM_PLAY_STORE = false;

            }
        } else {
            if (versionCode == -1) {//first launch: check installer
                Log.d("isStoreVersion", "isStoreVersion method");
                installerChecker.checkInstaller(SplashActivity.this);
            } else if (1 > versionCode) {//version changed: check installer again
                installerChecker.checkInstaller(SplashActivity.this);
            }

            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putInt("version_code", 1)
                    .apply();
        }

        // This method will be executed once the timer is over
        new Handler().postDelayed(new Runnable() {
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        }, 1000);
    }


}
