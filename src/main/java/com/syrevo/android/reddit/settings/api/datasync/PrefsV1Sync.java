package com.syrevo.android.reddit.settings.api.datasync;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.settings.AppSettings;

/**
 * Moves account preferences between the "prefsv1" store (the server's values, filled by the sync
 * adapter) and the "settings" store the settings screens edit. A key k is stored as "prefsv1_k".
 */
public final class PrefsV1Sync {

    private PrefsV1Sync() {
    }

    /**
     * Only keys present in the source are written. Keys missing from the source keep their old
     * value in the destination. All writes go out in one apply.
     */
    public static void copy(SharedPreferences source, SharedPreferences destination) {
        SharedPreferences.Editor dst = destination.edit();
        for (String key : PrefsSyncKeys.boolKeys) {
            key = "prefsv1_" + key;
            if (source.contains(key)) {
                dst.putBoolean(key, source.getBoolean(key, false));
            }
        }
        for (String key : PrefsSyncKeys.intKeys) {
            key = "prefsv1_" + key;
            if (source.contains(key)) {
                dst.putInt(key, source.getInt(key, 0));
            }
        }
        for (String key : PrefsSyncKeys.stringKeys) {
            key = "prefsv1_" + key;
            if (source.contains(key)) {
                dst.putString(key, source.getString(key, null));
            }
        }
        dst.apply();
    }

    /**
     * Called when a screen editing these preferences is left: values changed there are written
     * to "dirtyprefsv1" and a sync is requested to upload them, then the settings are copied
     * into "prefsv1" so the two stores match.
     */
    public static void release(Context context) {
        final SharedPreferences settingsPrefs = context.getSharedPreferences("settings", 0);
        final SharedPreferences v1Prefs = context.getSharedPreferences("prefsv1", 0);
        pushChanges(context, settingsPrefs, v1Prefs);
        copy(settingsPrefs, v1Prefs);
    }

    /**
     * Writes only keys present in both stores whose values differ into "dirtyprefsv1". A sync is
     * requested only if at least one key differs.
     */
    private static void pushChanges(Context context, SharedPreferences settingsPrefs, SharedPreferences v1Prefs) {
        SharedPreferences.Editor dirtyV1Editor = context.getSharedPreferences("dirtyprefsv1", 0).edit();
        boolean dirty = false;
        for (String key : PrefsSyncKeys.boolKeys) {
            key = "prefsv1_" + key;
            if (settingsPrefs.contains(key) && v1Prefs.contains(key)) {
                boolean settingsValue = settingsPrefs.getBoolean(key, false);
                if (v1Prefs.getBoolean(key, false) != settingsValue) {
                    dirtyV1Editor.putBoolean(key, settingsValue);
                    dirty = true;
                }
            }
        }
        for (String key : PrefsSyncKeys.intKeys) {
            key = "prefsv1_" + key;
            if (settingsPrefs.contains(key) && v1Prefs.contains(key)) {
                int settingsValue = settingsPrefs.getInt(key, 0);
                if (v1Prefs.getInt(key, 0) != settingsValue) {
                    dirtyV1Editor.putInt(key, settingsValue);
                    dirty = true;
                }
            }
        }
        for (String key : PrefsSyncKeys.stringKeys) {
            key = "prefsv1_" + key;
            if (settingsPrefs.contains(key) && v1Prefs.contains(key)) {
                String settingsValue = settingsPrefs.getString(key, null);
                if (!TextUtils.equals(v1Prefs.getString(key, null), settingsValue)) {
                    dirtyV1Editor.putString(key, settingsValue);
                    dirty = true;
                }
            }
        }
        if (dirty) {
            dirtyV1Editor.apply();
            Bundle syncOptions = new Bundle();
            syncOptions.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
            ContentResolver.requestSync(AppSettings.getInstance().getAccount(),
                    context.getString(R.string.prefs_v1_sync_authority), syncOptions);
        }
    }
}
