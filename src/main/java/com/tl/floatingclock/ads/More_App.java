package com.tl.floatingclock.ads;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AppsAdapter;
import app.ads.BannerAdLoader;
import app.ads.FbAdLoader;
import app.ads.MoreAppsResponseHandler;
import app.model2.AdsConfig;
import app.model2.AppItem;

import com.loopj.android.http.AsyncHttpClient;
import com.tl.floatingclock.MyPreferences.MyPreferencesManager;
import com.tl.floatingclock.R;

import java.util.ArrayList;

/**
 * Lists the apps served by the more-apps service (filled by MoreAppsResponseHandler); a tap on an
 * app's icon or name opens its link.
 */
public class More_App extends AppCompatActivity implements AppsAdapter.AppClickListener {
    public String imageBaseUrl, appName, appLink, iconName, iconUrl;
    public ArrayList<AppItem> appList = new ArrayList<>();
    public AppsAdapter appsAdapter;
    public RecyclerView moreAppsList;
    public LinearLayout backButton;
    public String adType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);

        // Same ad choice as the home screen: "0" picks the banner-type loader, and any other value
        // picks the Facebook loader.
        if (MyPreferencesManager.loadAppLists() != null) {
            ArrayList<AdsConfig> adsConfigs = MyPreferencesManager.loadAppLists();
            adType = adsConfigs.get(0).adType;
            if (adType.equals("0")) {
                new BannerAdLoader(this);
            } else {
                new FbAdLoader(this);
            }
        }

        moreAppsList = findViewById(R.id.rv_moreapps);
        moreAppsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        appsAdapter = new AppsAdapter(appList, this, this);
        moreAppsList.setAdapter(appsAdapter);

        // the response handler fills appList and refreshes the adapter
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(getString(R.string.more_apps_url), new MoreAppsResponseHandler(this));

        backButton = findViewById(R.id.backbtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onAppClick(String link, String action, int position) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
