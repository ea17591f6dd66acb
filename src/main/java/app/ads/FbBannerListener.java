/*
 * Writes each Audience Network banner event to the debug log: the ad for clicks, loads and
 * impressions, and the AdError for failures. The owner passed in is not stored, and no callback
 * changes state or retries a load.
 */
package app.ads;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class FbBannerListener implements AdListener {

    public FbBannerListener(FbAdLoader owner) {
    }

    @Override
    public void onAdClicked(Ad ad) {

        Log.d("mcontext", "dopne contaxt in onAdClicked: " + ad);

    }

    @Override
    public void onAdLoaded(Ad ad) {

        Log.d("mcontext", "dopne contaxt in onAdLoaded: " + ad);

    }

    @Override
    public void onError(Ad ad, AdError error) {
        Log.d("mcontext", "dopne contaxt in fb: " + error);

    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.d("mcontext", "dopne contaxt in onLoggingImpression: " + ad);
    }

}
