// Stand-in for Google Mobile Ads SDK (com.google.android.gms.ads): no ad is ever loaded here.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static String applicationId;
    private static OnInitializationCompleteListener initListener;

    private MobileAds() {
    }

    /** Records the app id; nothing is started. */
    public static void initialize(Context context, String applicationId) {
        MobileAds.applicationId = applicationId;
    }

    /** Records the listener; initialisation never completes here, so it is not called. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        MobileAds.initListener = listener;
    }
}
