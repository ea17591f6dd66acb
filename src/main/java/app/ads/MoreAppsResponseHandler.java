package app.ads;

import android.util.Log;

import app.model2.AppItem;

import com.tl.floatingclock.ads.More_App;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppsResponseHandler extends c.e.a.a.j {
    public final More_App app;

    public MoreAppsResponseHandler(More_App app) {
        this.app = app;
    }

    @Override
    public void p() {
        Log.d("123", "finish: ");
    }

    @Override
    public void w(int statusCode, d.a.a.a.e_2[] headers, JSONObject response) {
        super.w(statusCode, headers, response);
        try {
            app.imageBaseUrl = response.getString("APP_IMAGE");
            JSONArray jsonArray = response.getJSONArray("data");
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject item = jsonArray.getJSONObject(index);
                // The shared fields on app are overwritten per item; only each AppItem keeps its
                // own values.
                app.appName = item.getString("application_name");
                app.appLink = item.getString("application_link");
                app.iconName = item.getString("icon");
                app.iconUrl = app.imageBaseUrl + app.iconName;
                // appList is appended to, never cleared, so a repeated response duplicates
                // entries.
                app.appList.add(new AppItem(app.iconUrl, app.appName, app.appLink));
            }
            app.appsAdapter.a_5.b();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void u(int statusCode, d.a.a.a.e_2[] headers, String response, Throwable throwable) {
        super.u(statusCode, headers, response, throwable);
    }

    @Override
    public void q() {
    }
}
