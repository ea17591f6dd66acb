/*
 * Fills a More_App screen's app list from a JSON reply. APP_IMAGE gives an image base, and each
 * object in the data array gives a name, a link and an icon file name. Each item is written into
 * More_App's fields, turned into an AppItem and appended, and the adapter is notified once after
 * the loop. Start, finish and failure only log or defer to the superclass.
 */
package app.ads;

import android.util.Log;

import app.model2.AppItem;

import com.loopj.android.http.JsonHttpResponseHandler;

import com.tl.floatingclock.ads.More_App;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppsResponseHandler extends JsonHttpResponseHandler {
    public final More_App app;

    public MoreAppsResponseHandler(More_App app) {
        this.app = app;
    }

    @Override
    public void onFinish() {
        Log.d("123", "finish: ");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        try {
            app.imageBaseUrl = response.getString("APP_IMAGE");
            JSONArray jsonArray = response.getJSONArray("data");
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject item = jsonArray.getJSONObject(index);
                app.appName = item.getString("application_name");
                app.appLink = item.getString("application_link");
                app.iconName = item.getString("icon");
                // Plain concatenation with no separator added. For example, base "img/" and icon
                // "clock.png" give "img/clock.png".
                app.iconUrl = app.imageBaseUrl + app.iconName;
                app.appList.add(new AppItem(app.iconUrl, app.appName, app.appLink));
            }
            // Reached only if every item parsed. A JSONException stops the loop, leaves the
            // earlier items in the list and skips this notify.
            app.appsAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
        super.onFailure(statusCode, headers, response, throwable);
    }

    @Override
    public void onStart() {
    }
}
