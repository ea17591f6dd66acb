/*
 * Reloads the owning FbAdLoader's interstitial each time it is dismissed, so a new ad is fetched
 * for its next showing. The other callbacks do nothing, so a failed load is not retried here.
 */
package app.ads;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialDismissListener implements InterstitialAdListener {
    public final FbAdLoader owner;

    public InterstitialDismissListener(FbAdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Reuses the same InterstitialAd object rather than creating a new one.
        owner.interstitialAd.loadAd();
    }

    @Override public void onError(Ad ad, AdError adError) {}
    @Override public void onAdLoaded(Ad ad) {}
    @Override public void onAdClicked(Ad ad) {}
    @Override public void onLoggingImpression(Ad ad) {}
    @Override public void onInterstitialDisplayed(Ad ad) {}
}
