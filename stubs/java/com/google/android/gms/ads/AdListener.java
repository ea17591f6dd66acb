// Stand-in for Google Mobile Ads SDK (com.google.android.gms.ads): no ad is ever loaded here.
package com.google.android.gms.ads;

/** Callbacks of AdView and InterstitialAd; none of them is ever called by these stand-ins. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
