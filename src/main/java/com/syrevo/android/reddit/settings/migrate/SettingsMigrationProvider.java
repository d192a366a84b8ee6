/*
 * Serves the "settings" preferences file as a read-only cursor of key, value and numeric type-code
 * rows, which SettingsMigrator reads back by column position. Every query returns the same rows
 * whatever the URI, and the write methods throw.
 */
package com.syrevo.android.reddit.settings.migrate;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Map;

public class SettingsMigrationProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // Selection and sort order are ignored; only the projection is used

        MatrixCursor cursor = null;
        // Each index is the position of that column in the caller's projection, or -1 when it is
        // not asked for.
        int keyIndex = -1;
        int valueIndex = -1;
        int typeIndex = -1;
        // Only the first three projection positions are examined, the length of the contract
        // projection; with the contract's own projection the indices become 0, 1 and 2.
        for (int index = 0; index < projection.length; index++) {
            if (index >= SettingsMigrationContract.projection.length) {
                break;
            }
            if ("key".equals(projection[index])) {
                keyIndex = index;
            }
            else if ("value".equals(projection[index])) {
                valueIndex = index;
            }
            else if ("type".equals(projection[index])) {
                typeIndex = index;
            }
        }

        cursor = new MatrixCursor(projection);
        Map<String, ?> prefs = getContext().getSharedPreferences("settings", Context.MODE_PRIVATE).getAll();

        // For the contract projection this gives three, one cell per column.
        int columnCount = 0;
        if (keyIndex >= 0) {
            columnCount++;
        }
        if (valueIndex >= 0) {
            columnCount++;
        }
        if (typeIndex >= 0) {
            columnCount++;
        }

        for (Map.Entry<String, ?> pref : prefs.entrySet()) {
            // Keys starting with "prefsv1_" and the ADS_ENABLED flag are never exported.
            if (isExcludedKey(pref.getKey())) {
                continue;
            }


            Object[] row = new Object[columnCount];

            if (keyIndex >= 0) {
                row[keyIndex] = pref.getKey();
            }

            // Type codes: 1 string, 2 integer, 3 boolean sent as 1 or 0; any other value, such as
            // a long or float, keeps -1 and a null value cell, which SettingsMigrator skips.
            int type = -1;
            Object value = pref.getValue();
            if (value instanceof String) {
                type = 1;
                if (valueIndex >= 0) {
                    row[valueIndex] = value;
                }
            }
            else if (value instanceof Boolean) {
                type = 3;
                if (valueIndex >= 0) {
                    row[valueIndex] = Boolean.TRUE.equals(value) ? 1 : 0;
                }
            }
            else if (value instanceof Integer) {
                type = 2;
                if (valueIndex >= 0) {
                    row[valueIndex] = value;
                }
            }
            if (typeIndex >= 0) {
                row[typeIndex] = type;
            }

            cursor.addRow(row);
        }

        return cursor;
    }

    private boolean isExcludedKey(String key) {
        // The flag needs an exact match and the rest a prefix match, so a key such as
        // prefsv1_theme is skipped.
        return key.startsWith("prefsv1_")
                || "ADS_ENABLED".equals(key);
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for every URI.
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.example.android.reddit.settings.migrate.settingsmigrationprovider", "appsettings", 1);
        uriMatcher.addURI("com.example.android.reddit.settings.migrate.settingsmigrationprovider", "appsettings/#", 2);
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Every write method throws, leaving the preferences file untouched.
        throw new UnsupportedOperationException("Read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        throw new UnsupportedOperationException("Read only");
    }
}
