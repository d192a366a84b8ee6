/*
 * Exposes one SharedPreferences file, whose name and authority a subclass supplies, through the
 * ContentProvider calls so other processes can read and write it. A URI ending in "all" returns
 * every entry as key, value and type-name rows. A URI of two path segments, read as key and type,
 * returns one value on query, stores a batch of values on insert, or clears the file on delete.
 * Update is not supported.
 */
package com.syrevo.android.reddit.settings.api.datasync.multiprocess;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Map;

public abstract class SharedPreferencesContentProvider extends ContentProvider {

    /**
     * Match codes for the two URI shapes; any other URI yields NO_MATCH and every method throws.
     */
    private static final int PREFERENCES_CODE = 0x10000;
    private static final int PREFERENCE_CODE = 0x10001;
    private static String all = "all";

    private UriMatcher uriMatcher;

    protected abstract String getAuthority();

    protected abstract String getPreferencesName();

    @Override
    public boolean onCreate() {
        String authority = getAuthority();
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(authority, all, PREFERENCES_CODE);
        uriMatcher.addURI(authority, "*/*", PREFERENCE_CODE);
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.item/vnd." + getAuthority() + ".item";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        switch (uriMatcher.match(uri)) {
            case PREFERENCE_CODE:
                // The key and type segments are not read here; any two-segment URI empties the
                // whole file, and 0 is returned whatever was removed.
                SharedPreferences pref = getContext().getApplicationContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
                pref.edit().clear().commit();
                break;
            default:
                throw new IllegalArgumentException("Unsupported uri " + uri);
        }
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (uriMatcher.match(uri)) {
            case PREFERENCE_CODE:
                final SharedPreferences.Editor editor = getContext().getApplicationContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE).edit();

                Object value;
                String key;
                // A null value, as written by putNull, removes the key. Each value's runtime type
                // picks the editor method; any other type, such as Double or a byte array, throws
                // before apply, so none of the batch is stored.
                for (Map.Entry<String, Object> valueSet : values.valueSet()) {
                    value = valueSet.getValue();
                    key = valueSet.getKey();
                    if (value == null) {
                        editor.remove(key);
                    } else if (value instanceof String) {
                        editor.putString(key, (String) value);
                    } else if (value instanceof Boolean) {
                        editor.putBoolean(key, (Boolean) value);
                    } else if (value instanceof Long) {
                        editor.putLong(key, (Long) value);
                    } else if (value instanceof Integer) {
                        editor.putInt(key, (Integer) value);
                    } else if (value instanceof Float) {
                        editor.putFloat(key, (Float) value);
                    } else {
                        throw new IllegalArgumentException("Unsupported type " + uri);
                    }
                }
                // apply writes to disk in the background; the method still returns null rather
                // than a row URI.
                editor.apply();
                break;
            default:
                throw new IllegalArgumentException("Unsupported uri " + uri);
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = null;
        switch (uriMatcher.match(uri)) {
            case PREFERENCES_CODE:
                SharedPreferences pref = getContext().getApplicationContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
                Map<String, ?> prefs = null;
                try {
                    prefs = pref.getAll();
                }catch (NullPointerException e){
                    break;
                }
                cursor = new MatrixCursor(new String[]{"key", "value", "type"});
                for (Map.Entry<String, ?> entry : prefs.entrySet()) {
                    MatrixCursor.RowBuilder row = cursor.newRow();
                    row.add(entry.getKey());
                    Object value = entry.getValue();
                    // booleans are sent as 1/0
                    if (value instanceof Boolean) {
                        row.add(((boolean)value) ? 1 : 0);
                    } else {
                        row.add(value);
                    }
                    // Only five types get a type name; any other value, such as a string set, gets
                    // no third cell, so readers that switch on the type skip it.
                    if (value instanceof String) {
                        row.add("string");
                    } else if (value instanceof Boolean) {
                        row.add("boolean");
                    } else if (value instanceof Long) {
                        row.add("long");
                    } else if (value instanceof Integer) {
                        row.add("integer");
                    } else if (value instanceof Float) {
                        row.add("float");
                    }
                }
                break;
            case PREFERENCE_CODE:
                String key = uri.getPathSegments().get(0);
                String type = uri.getPathSegments().get(1);
                cursor = new MatrixCursor(new String[]{key});
                SharedPreferences pref2 = getContext().getApplicationContext().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
                // A missing key gives an empty cursor rather than a default, letting callers tell
                // absence from a stored zero or false. A type name not listed below throws.
                if (pref2.contains(key)) {
                    MatrixCursor.RowBuilder row = cursor.newRow();
                    if ("string".equals(type)) {
                        row.add(pref2.getString(key, null));
                    } else if ("boolean".equals(type)) {
                        row.add(pref2.getBoolean(key, false)?1:0);
                    } else if ("long".equals(type)) {
                        row.add(pref2.getLong(key, 0L));
                    } else if ("integer".equals(type)) {
                        row.add(pref2.getInt(key, 0));
                    } else if ("float".equals(type)) {
                        row.add(pref2.getFloat(key, 0f));
                    } else {
                        throw new IllegalArgumentException("Unsupported type " + uri);
                    }
                }
                break;
            default:
                throw new IllegalArgumentException("Unsupported uri " + uri);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Writes go through insert, which takes a whole batch of values.
        throw new UnsupportedOperationException();
    }
}
