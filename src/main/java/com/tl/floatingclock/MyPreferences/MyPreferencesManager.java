/*
 * Keeps a list of AdsConfig objects as one JSON string under "Applists" in a private preferences
 * file. onCreate sets the static prefs and editor, so the static load and save methods work only
 * after it has run.
 */
package com.tl.floatingclock.MyPreferences;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.model2.AdsConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MyPreferencesManager extends Application {
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;

    public static ArrayList<AdsConfig> loadAppLists() {

        Gson gson = new Gson();
        // With nothing saved, the empty default makes Gson return null, not an empty list.
        String applistsString = prefs.getString("Applists", "");
        // The TypeToken keeps the generic element type, so Gson builds AdsConfig objects.
        Type listType = new TypeToken<ArrayList<AdsConfig>>() {
        }.getType();
        return gson.fromJson(applistsString, listType);
    }

    public static void saveAppLists(ArrayList<AdsConfig> lists) {
        Gson gson = new Gson();
        String objectToString = gson.toJson(lists);
        editor.putString("Applists", objectToString).commit();

    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences("vkey", MODE_PRIVATE);
        editor = prefs.edit();
    }
}
