/*
 * Receives the JSON response of an ads-configuration request made for SplashActivity. On success
 * it reads status and message from the top level and twelve string fields from the nested "ads"
 * object, and builds one AdsConfig from them. It appends that object to the activity's adList and
 * saves the whole list through MyPreferencesManager.saveAppLists. Start, finish and failure do
 * nothing beyond logging and the base handler's behaviour.
 */
package app.listeners;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import com.tl.floatingclock.Activity.SplashActivity;
import com.tl.floatingclock.MyPreferences.MyPreferencesManager;

import app.model2.AdsConfig;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsConfigCallback extends JsonHttpResponseHandler {

    public final SplashActivity activity;

    public AdsConfigCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        Log.d("123", "finish: ");

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFailure(int i,  Header[] headers, Throwable th, JSONObject response) {
        super.onFailure(i, headers, th, response);
    }

    @Override
    public void onSuccess(int i,  Header[] headers, JSONObject response) {
        super.onSuccess(i, headers, response);

        Log.d("12345", "onSuccess:++ " + response);
        // getString and getJSONObject throw JSONException for any missing key, so one absent field
        // skips both adding and saving, and the error is only printed.
        try {
            String status = response.getString("status");
            String message = response.getString("message");
            JSONObject adsObject = response.getJSONObject("ads");

            String g_app_id = adsObject.getString("g_app_id");
            String ads_status = adsObject.getString("ads_status");
            String banner = adsObject.getString("banner");
            String interstrial = adsObject.getString("interstrial");
            String fb_banner = adsObject.getString("fb_banner");
            String fb_interstrial = adsObject.getString("fb_interstrial");
            String gl_native_key = adsObject.getString("gl_native_key");
            String native_ = adsObject.getString("native");
            String unity_id = adsObject.getString("unity_id");
            String version = adsObject.getString("version");
            String more_app_id = adsObject.getString("more_app_id");
            String firebase_key = adsObject.getString("firebase_key");


            // A success appends rather than replaces, so each further successful response adds
            // another entry to adList and to the saved list.
            activity.adList.add(new AdsConfig(status, message, g_app_id, ads_status, banner, interstrial, fb_banner, fb_interstrial, gl_native_key, native_, unity_id, version, more_app_id, firebase_key));
            MyPreferencesManager.saveAppLists(activity.adList);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
