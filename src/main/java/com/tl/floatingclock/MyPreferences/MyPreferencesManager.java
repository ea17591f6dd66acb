package com.tl.floatingclock.MyPreferences;

import android.app.Application;
import android.content.SharedPreferences;

import c.c.d.e0.b_2;
import c.c.d.e0.d_2;
import c.c.d.j;
import c.c.d.p;
import c.c.d.q;
import c.c.d.w;
import app.model2.AdsConfig;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class MyPreferencesManager extends Application {
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;

    public static ArrayList<AdsConfig> loadAppLists() {

        j gson = new j();
        String applistsString = prefs.getString("Applists", "");
        Type RecipeList = new c.c.d.d0.a_2<ArrayList<AdsConfig>>() {
        }.b;
        Object applist = null;
        if (applistsString != null) {
            StringReader reader = new StringReader(applistsString);
            c.c.d.e0.a_2 jsonReader = new c.c.d.e0.a_2(reader);
            boolean previousLenient = gson.j;
            jsonReader.c_4 = previousLenient;
            boolean isEmpty = true;
            jsonReader.c_4 = true;
            try {
                jsonReader.b0();
                isEmpty = false;
                applist = gson.b(new c.c.d.d0.a_2<>(RecipeList)).a(jsonReader);
            } catch (EOFException e) {
                // an empty document yields null
                if (!isEmpty) {
                    throw new w(e);
                }
            } catch (IllegalStateException e) {
                throw new w(e);
            } catch (IOException e) {
                throw new w(e);
            } catch (AssertionError e) {
                throw new AssertionError("AssertionError (GSON 2.8.5): " + e.getMessage(), e);
            } finally {
                jsonReader.c_4 = previousLenient;
            }
            if (applist != null) {
                try {
                    if (jsonReader.b0() != b_2.END_DOCUMENT) {
                        throw new p("JSON document was not fully consumed.");
                    }
                } catch (d_2 e) {
                    throw new w(e);
                } catch (IOException e) {
                    throw new p(e);
                }
            }
        }


        return (ArrayList<AdsConfig>) applist;
    }

    public static void saveAppLists(ArrayList<AdsConfig> lists) {
        j gson = new j();
        String objectToString;
        if (lists == null) {
            q jsonNull = q.a;
            StringWriter writer = new StringWriter();
            try {
                gson.e(jsonNull, gson.d(writer));
            } catch (IOException e) {
                throw new p(e);
            }
            objectToString = writer.toString();
        } else {
            Class listClass = lists.getClass();
            StringWriter writer = new StringWriter();
            try {
                gson.f(lists, listClass, gson.d(writer));
            } catch (IOException e) {
                throw new p(e);
            }
            objectToString = writer.toString();
        }
        editor.putString("Applists", objectToString).commit();

    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences("vkey", 0);
        editor = prefs.edit();
    }
}
