/*
 * Supplies the AdMob banner and interstitial unit ids from the first saved app-list entry. The
 * values are fixed when the interface is first used.
 */
package app.ads;

import com.tl.floatingclock.MyPreferences.MyPreferencesManager;

public interface AdUnitIds {
    String bannerAdUnitId = MyPreferencesManager.loadAppLists().get(0).admobBannerId;
    String interstitialAdUnitId = MyPreferencesManager.loadAppLists().get(0).admobInterstitialId;
}
