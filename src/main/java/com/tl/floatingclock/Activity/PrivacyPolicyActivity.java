/*
 * Shows the privacy policy page in a WebView after creating an ad loader of the kind named by the
 * first saved ad config's type. The loader is not stored, so only its constructor's effects matter
 * here. A non-null config list needs at least one entry.
 */
package com.tl.floatingclock.Activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.BannerAdLoader;
import app.ads.FbAdLoader;
import app.listeners.PrivacyBackListener;
import app.model2.AdsConfig;

import com.tl.floatingclock.MyPreferences.MyPreferencesManager;
import com.tl.floatingclock.R;

import java.util.ArrayList;

public class PrivacyPolicyActivity extends AppCompatActivity {

    public ImageView privacyBackButton;
    public String adType;
    @Override
    public void onBackPressed() {
        // hands the back press to the activity's back-press dispatcher
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        if (MyPreferencesManager.loadAppLists() != null) {
            ArrayList<AdsConfig> adsConfigs = MyPreferencesManager.loadAppLists();

            adType = adsConfigs.get(0).adType;


            if (adType.equals("0")) {

                new BannerAdLoader(this);

            } else {

                new FbAdLoader(this);

            }
        }

        WebView webView = (WebView) findViewById(R.id.privacypolicyweb);


        // Links followed inside the page open in this same WebView, because the client loads each
        // requested URL itself.
        webView.loadUrl("https://apps.example/privacy-policy.html");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);

                // Returning false after loadUrl also lets the WebView continue loading the URL
                // itself.
                return false;
            }
        });

        privacyBackButton = (ImageView) findViewById(R.id.privacy_policyback);
        // The back arrow's click is handled by PrivacyBackListener, which is given this activity.
        privacyBackButton.setOnClickListener(new PrivacyBackListener(this));
    }
}
