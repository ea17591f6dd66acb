// Stand-in for Facebook Audience Network SDK (com.facebook.ads): no ad is ever loaded here.
package com.facebook.ads;

/** Callbacks of an ad; none of them is ever called by these stand-ins. */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
