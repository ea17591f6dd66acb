// Stand-in for Facebook Audience Network SDK (com.facebook.ads): no ad is ever loaded here.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private static boolean initialized;

    private AudienceNetworkAds() {
    }

    /** Marks the SDK initialised; nothing is started. */
    public static void initialize(Context context) {
        initialized = true;
    }
}
