// Stand-in for Facebook Audience Network SDK (com.facebook.ads): no ad is ever loaded here.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** The AdChoices icon of a native ad; an empty view here. */
public class AdOptionsView extends FrameLayout {
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
