package com.syrevo.android.reddit.logging;

import android.util.Log;

/**
 * App-wide logging under one tag. Messages are String.format patterns; with no arguments the
 * message is logged as it is.
 */
public final class AppLogger {

    private static final String TAG = "RedditIsFun";

    private AppLogger() {
    }

    private static String format(String message, Object... args) {
        return args == null || args.length == 0 ? message : String.format(message, args);
    }

    public static void debug(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void info(String message, Object... args) {
        Log.i(TAG, format(message, args));
    }

    public static void warn(String message, Object... args) {
        Log.w(TAG, format(message, args));
    }

    public static void error(Throwable t, String message, Object... args) {
        Log.e(TAG, format(message, args), t);
    }
}
