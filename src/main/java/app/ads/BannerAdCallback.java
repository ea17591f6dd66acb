package app.ads;

import com.google.android.gms.ads.AdListener;

public class BannerAdCallback extends AdListener {
    public final BannerAdLoader owner;

    /**
     * The owner is kept so onAdClosed() reuses its loader and shared request.
     */
    public BannerAdCallback(BannerAdLoader owner) {
        this.owner = owner;
    }

    // Reloads the interstitial ad
    @Override
    public void onAdClosed() {
        owner.interstitialAd.loadAd(owner.adRequest);
    }
}
