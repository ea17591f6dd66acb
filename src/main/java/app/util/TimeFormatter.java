package app.util;

import java.util.Locale;

/**
 * Formats a time span given in milliseconds. Each method returns one two-digit field of it.
 */
public class TimeFormatter {

    // hours
    public static String hours(long ms) {
        return String.format(Locale.US, "%02d", ms / 3600000);
    }

    // minutes (00-59)
    public static String minutes(long ms) {
        return String.format(Locale.US, "%02d", (ms / 60000) % 60);
    }

    // seconds (00-59)
    public static String seconds(long ms) {
        return String.format(Locale.US, "%02d", (ms / 1000) % 60);
    }

    // hundredths of a second
    public static String hundredths(long ms) {
        return String.format(Locale.US, "%02d", (ms % 1000) / 10);
    }
}
