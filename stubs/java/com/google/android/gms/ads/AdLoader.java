// Stand-in for Google Mobile Ads SDK (com.google.android.gms.ads): no ad is ever loaded here.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/** Native-ad loader: loadAd records the request; the listener is never called. */
public class AdLoader {
    private final Context context;
    private final String adUnitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;
    private AdRequest lastRequest;

    private AdLoader(Builder builder) {
        this.context = builder.context;
        this.adUnitId = builder.adUnitId;
        this.listener = builder.listener;
    }

    /**
     * Unlike the Google SDK's AdLoader, which fetches a native ad and hands it to the listener,
     * this only overwrites the stored request.
     */
    public void loadAd(AdRequest adRequest) {
        this.lastRequest = adRequest;
    }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
