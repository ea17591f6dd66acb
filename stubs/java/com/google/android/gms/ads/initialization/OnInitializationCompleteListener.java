// Stand-in for Google Mobile Ads SDK (com.google.android.gms.ads): no ad is ever loaded here.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
