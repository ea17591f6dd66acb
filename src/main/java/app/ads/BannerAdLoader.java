/*
 * Places an AdMob banner in the current screen and preloads an interstitial. The constructor first
 * initializes the SDK and creates the banner. It then adds the banner to the main_banner_container
 * of whichever known activity the context is, and loads both ads with one shared request. A
 * BannerAdCallback, given this loader, reloads the interstitial with the same request each time
 * the ad closes.
 */
package app.ads;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import com.tl.floatingclock.Activity.ClockEditingActivity;
import com.tl.floatingclock.Activity.MainActivity;
import com.tl.floatingclock.Activity.PrivacyPolicyActivity;
import com.tl.floatingclock.Activity.SettingsActivity;
import com.tl.floatingclock.R;
import com.tl.floatingclock.ads.More_App;

public class BannerAdLoader {
    public Context context;
    public AdView adView;
    /**
     * Built once and reused for the banner, the first interstitial load and every reload made by
     * BannerAdCallback.
     */
    public AdRequest adRequest = new AdRequest.Builder().build();
    public InterstitialAd interstitialAd;

    public BannerAdLoader(Context context) {
        this.context = context;
        // The SDK is initialized before any AdView is created.
        MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");

        adView = new AdView(this.context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AdUnitIds.bannerAdUnitId);


        // Activity inherits Object.toString, which gives the class name, then "@" and a hash, so a
        // MainActivity context prints its class name and matches ".*MainActivity.*". The first
        // matching branch wins. A context that matches none still loads the banner, but it is
        // attached to no layout. Each branch needs a LinearLayout with id main_banner_container,
        // or findViewById returns null and addView throws.
        if (String.valueOf(context).matches(".*PrivacyPolicyActivity.*")) {
            Log.d("mcontext", "dopne contaxt in same1: " + context);
            LinearLayout linearLayout = ((PrivacyPolicyActivity)context).findViewById(R.id.main_banner_container);
            linearLayout.addView(adView);
        } else if (String.valueOf(context).matches(".*MainActivity.*")) {
            Log.d("mcontext", "dopne contaxt in same1: " + context);
            LinearLayout linearLayout = ((MainActivity)context).findViewById(R.id.main_banner_container);
            linearLayout.addView(adView);
        }

        else if (String.valueOf(context).matches(".*SettingsActivity.*")) {
            Log.d("mcontext", "dopne contaxt in same1: " + context);
            LinearLayout linearLayout = ((SettingsActivity)context).findViewById(R.id.main_banner_container);
            linearLayout.addView(adView);
        }

        else if (String.valueOf(context).matches(".*ClockEditingActivity.*")) {
            Log.d("mcontext", "dopne contaxt in same1: " + context);
            LinearLayout linearLayout = ((ClockEditingActivity)context).findViewById(R.id.main_banner_container);
            linearLayout.addView(adView);
        }

        else if (String.valueOf(context).matches(".*More_App.*")) {
            Log.d("mcontext", "dopne contaxt in same1: " + context);
            LinearLayout linearLayout = ((More_App)context).findViewById(R.id.main_banner_container);
            linearLayout.addView(adView);
        }

        adView.loadAd(adRequest);



        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AdUnitIds.interstitialAdUnitId);
        interstitialAd.loadAd(adRequest);
        // Set after the first load. From then on, each onAdClosed reloads the interstitial.
        interstitialAd.setAdListener(new BannerAdCallback(this));

    }


}
