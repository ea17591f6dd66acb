/*
 * Works like the AdMob loader, but for Audience Network. It initializes the SDK and creates a
 * 50-dp-high banner for the stored placement id. It attaches the banner to main_banner_container
 * when the context is a PrivacyPolicyActivity, MainActivity or More_App, then loads it. A
 * FbBannerListener receives the banner events, and one interstitial is created and loaded, with no
 * listener set on it in this constructor.
 */
package app.ads;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.tl.floatingclock.Activity.MainActivity;
import com.tl.floatingclock.Activity.PrivacyPolicyActivity;
import com.tl.floatingclock.R;
import com.tl.floatingclock.ads.More_App;

public class FbAdLoader {
    public Context context;
    public AdView bannerView;
    public InterstitialAd interstitialAd;

    public FbAdLoader(Context context) {
        this.context = context;
        AudienceNetworkAds.initialize(this.context);


        bannerView = new com.facebook.ads.AdView(this.context, FbAdIds.bannerPlacementId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);

        // Uses the same toString class-name match as the AdMob loader. A context that is none of
        // these three activities still loads a banner that is shown in no layout.
        if (String.valueOf(context).matches(".*PrivacyPolicyActivity.*")) {
            Log.d("mcontext", "dopne contaxt in same1: " + context);
            LinearLayout linearLayout = ((PrivacyPolicyActivity)context).findViewById(R.id.main_banner_container);
            linearLayout.addView(bannerView);
        } else if (String.valueOf(context).matches(".*MainActivity.*")) {
            Log.d("mcontext", "dopne contaxt in same1: " + context);
            LinearLayout linearLayout = ((MainActivity)context).findViewById(R.id.main_banner_container);
            linearLayout.addView(bannerView);
        }
        else if (String.valueOf(context).matches(".*More_App.*")) {
            Log.d("mcontext", "dopne contaxt in fb: " + context);
            LinearLayout linearLayout = ((More_App)context).findViewById(R.id.main_banner_container);
            linearLayout.addView(bannerView);
        }
        bannerView.loadAd();
        bannerView.setAdListener(new FbBannerListener(this));

        // Loaded once here. An InterstitialDismissListener attached to it reloads it after each
        // dismissal.
        interstitialAd = new InterstitialAd(context, FbAdIds.interstitialPlacementId);
        interstitialAd.loadAd();
    }
}
