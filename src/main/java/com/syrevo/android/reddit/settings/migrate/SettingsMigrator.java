/*
 * Copies settings from the migration provider into this app's "settings" preferences, only on a
 * fresh install of one specific package, then reloads the in-memory app settings.
 */
package com.syrevo.android.reddit.settings.migrate;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.settings.AppSettings;

public class SettingsMigrator {

    public static void migrate() {
        Context context = RedditIsFunApplication.getAppContext();
        if ("com.example.android.redditdonation".equals(context.getPackageName()) &&
                isFreshInstall(context)) {
            Cursor cursor = context.getContentResolver().query(SettingsMigrationContract.contentUri,
                    SettingsMigrationContract.projection, null, null, null);
            // A null cursor, as when no provider answers the URI, skips both the copy and the
            // reload.
            if (cursor != null) {
                SharedPreferences.Editor editor = context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
                try {
                    while (cursor.moveToNext()) {
                        String key = cursor.getString(0);
                        int type = cursor.getInt(2);

                        // Codes follow the provider: 1 string, 2 int, 3 boolean as 1 or 0; any
                        // other code, such as -1, is dropped.
                        if (type == 1) {
                            // String
                            editor.putString(key, cursor.getString(1));
                        }
                        else if (type == 2) {
                            // int
                            editor.putInt(key, cursor.getInt(1));
                        }
                        else if (type == 3) {
                            // Boolean
                            editor.putBoolean(key, cursor.getInt(1) != 0);
                        }
                    }
                } finally {
                    cursor.close();
                }
                // apply updates the in-memory preferences at once, so loadSettings sees the copied
                // values though the disk write may still be pending.
                editor.apply();
                AppSettings.getInstance().loadSettings();
            }
        }
    }

    private static boolean isFreshInstall(Context context) {
        SharedPreferences pref = context.getSharedPreferences("usage_stats", Context.MODE_PRIVATE);
        // A missing counter defaults to 1, so counts 0 and 1 mean fresh and 2 or more do not.
        return pref.getLong("onStart_count", 1L) <= 1L;
    }
}
