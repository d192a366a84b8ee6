/*
 * Reads values from a saved-state Bundle that may be null, falling back to a caller default when
 * the bundle is null or the key holds nothing.
 */
package com.syrevo.android.reddit.links;

import android.net.Uri;
import android.os.Bundle;

public class BundleUtil {

    public static String getStringOrDefault(Bundle savedInstanceState, String key, String defaultValue) {
        if (savedInstanceState != null) {
            String restoredValue = savedInstanceState.getString(key);
            if (restoredValue != null) {
                return restoredValue;
            }
        }
        return defaultValue;
    }

    /**
     * Yields null when the bundle is null or holds no Uri under the key.
     */
    public static Uri getUri(Bundle savedInstanceState, String key) {
        return getUriOrDefault(savedInstanceState, key, null);
    }

    public static Uri getUriOrDefault(Bundle savedInstanceState, String key, Uri defaultValue) {
        if (savedInstanceState != null) {
            // A stored Parcelable of another type fails the assignment to Uri with a
            // ClassCastException.
            Uri restoredValue = savedInstanceState.getParcelable(key);
            if (restoredValue != null) {
                return restoredValue;
            }
        }
        return defaultValue;
    }
}
