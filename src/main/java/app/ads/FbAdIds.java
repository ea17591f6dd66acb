/*
 * Supplies the Audience Network banner and interstitial placement ids from the first saved
 * app-list entry. The values are fixed when the interface is first used.
 */
package app.ads;

import com.tl.floatingclock.MyPreferences.MyPreferencesManager;

public interface FbAdIds {
    String bannerPlacementId = MyPreferencesManager.loadAppLists().get(0).fbBannerId;
    String interstitialPlacementId = MyPreferencesManager.loadAppLists().get(0).fbInterstitialId;
}
