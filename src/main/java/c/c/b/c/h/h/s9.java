package c.c.b.c.h.h;

import java.util.Locale;

/**
 * The app's own time formatter (kept under the name the code imports).
 * Each method returns one two-digit field of a time span given in milliseconds.
 */
public class s9 {

    // hours
    public static String L(long ms) {
        return String.format(Locale.US, "%02d", ms / 3600000);
    }

    // minutes (00-59)
    public static String P(long ms) {
        return String.format(Locale.US, "%02d", (ms / 60000) % 60);
    }

    // seconds (00-59)
    public static String V(long ms) {
        return String.format(Locale.US, "%02d", (ms / 1000) % 60);
    }

    // hundredths of a second
    public static String O(long ms) {
        return String.format(Locale.US, "%02d", (ms % 1000) / 10);
    }
}
