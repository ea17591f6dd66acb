// Stand-in for OneSignal push SDK 3.x (com.onesignal): records its settings; no push service is started.
package com.onesignal;

import android.content.Context;

/**
 * Keeps settings in static fields; a Builder from startInit is stored by init.
 */
public class OneSignal {
    public enum LOG_LEVEL {
        NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE
    }

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    private static LOG_LEVEL logCatLevel;
    private static LOG_LEVEL visualLogLevel;
    private static Builder initBuilder;
    private static boolean initDone;

    private OneSignal() {
    }

    /**
     * Only stores the levels; unlike the OneSignal SDK, no logging follows.
     */
    public static void setLogLevel(LOG_LEVEL logCatLevel, LOG_LEVEL visualLogLevel) {
        OneSignal.logCatLevel = logCatLevel;
        OneSignal.visualLogLevel = visualLogLevel;
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private OSInFocusDisplayOption displayOption = OSInFocusDisplayOption.InAppAlert;
        private boolean unsubscribeWhenNotificationsAreDisabled;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            this.displayOption = displayOption;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            this.unsubscribeWhenNotificationsAreDisabled = set;
            return this;
        }

        /** Keeps this builder's settings and marks OneSignal initialised. */
        public void init() {
            initBuilder = this;
            initDone = true;
        }
    }
}
