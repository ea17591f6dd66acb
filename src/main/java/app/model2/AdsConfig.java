package app.model2;

/**
 * Ad settings of one ads response. adType "0" selects the Google ads, any other value the
 * Facebook ones. Stored with Gson, so the field names are the stored JSON keys.
 */
public class AdsConfig {

    public String adType;
    public String admobBannerId;
    public String admobInterstitialId;
    public String fbBannerId;
    public String fbInterstitialId;
    public String admobNativeId;
    public String facebookNativeId;

    public AdsConfig(String status, String message, String appId, String adType, String admobBannerId,
                     String admobInterstitialId, String fbBannerId, String fbInterstitialId,
                     String admobNativeId, String facebookNativeId, String unityId, String version,
                     String moreAppId, String firebaseKey) {

        this.adType = adType;
        this.admobBannerId = admobBannerId;
        this.admobInterstitialId = admobInterstitialId;
        this.fbBannerId = fbBannerId;
        this.fbInterstitialId = fbInterstitialId;
        this.admobNativeId = admobNativeId;
        this.facebookNativeId = facebookNativeId;
    }
}
