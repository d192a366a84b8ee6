// Stand-in for the crash-reporting service (Crashlytics): every call is dropped, nothing is
// reported anywhere.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public static void logException(Throwable throwable) {
    }

    public static void log(int priority, String tag, String msg) {
    }

    public static void setString(String key, String value) {
    }

    public static void setInt(String key, int value) {
    }

    public static void setBool(String key, boolean value) {
    }

    public static class Builder {
        /**
         * Drops the given core, which the real Builder keeps and uses.
         */
        public Builder core(CrashlyticsCore core) {
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics();
        }
    }
}
