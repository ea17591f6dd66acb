/*
 * Static helpers that register the app's notification channel and list the bundled font files as
 * asset paths, next to the process-wide flags below.
 */
package app.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Process-wide static state: all flags start true at class load, and clockStarted starts at 0
 * (ClockListFragment sets it to 1 when a clock is started).
 */
public class AppUtils {
    public static boolean clockEnabled = true;
    public static boolean stopwatchEnabled = true;
    public static boolean timerEnabled = true;
    public static boolean floatingEnabled = true;
    public static int clockStarted;

    /**
     * Notification channels exist only from API 26, so on older versions this does nothing.
     * Calling it again with the same id does not add a second channel.
     */
    public static void createNotificationChannel(Context context, String ownChannelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(ownChannelId, "Smart Floating Service", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }


    /**
     * Prefixes each entry of assets/fonts, so "a.ttf" becomes "fonts/a.ttf", a path that
     * Typeface.createFromAsset accepts. An empty folder gives an empty list.
     */
    public static ArrayList<String> loadFontNames(Context context) {
        ArrayList<String> fontPaths = new ArrayList<>();
        String[] fontFiles = null;
        try {
            fontFiles = context.getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String fontFile : fontFiles) {
            fontPaths.add("fonts/" + fontFile);
        }
        return fontPaths;
    }
}
