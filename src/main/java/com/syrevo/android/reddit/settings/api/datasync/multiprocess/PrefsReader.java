/*
 * Reads every stored preference from the provider in one query and rebuilds typed Java values from
 * the returned rows.
 */
package com.syrevo.android.reddit.settings.api.datasync.multiprocess;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class PrefsReader {

    private final Context context;
    private final Uri uri;

    PrefsReader(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    private Uri buildAllUri() {
        return uri.buildUpon().appendPath("all").build();
    }

    public PrefsEditor newEditor() {
        return new PrefsEditor(context, uri);
    }

    /**
     * Rows carry key, value and a type name in columns 0, 1 and 2; the type name picks the getter,
     * so a row whose type is missing or unknown is left out. A null cursor gives an empty map.
     */
    public Map<String, ?> getAll() {
        Map<String, Object> values = new HashMap<String, Object>();
        Cursor cursor = context.getContentResolver().query(buildAllUri(), null, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String key = cursor.getString(0);
                    String type = cursor.getString(2);
                    if ("string".equals(type)) {
                        values.put(key, cursor.getString(1));
                    } else if ("boolean".equals(type)) {
                        // Booleans arrive as 1 or 0, so any non-zero number reads back as true.
                        values.put(key, cursor.getInt(1)!=0);
                    } else if ("long".equals(type)) {
                        values.put(key, cursor.getLong(1));
                    } else if ("integer".equals(type)) {
                        values.put(key, cursor.getInt(1));
                    } else if ("float".equals(type)) {
                        values.put(key, cursor.getFloat(1));
                    }
                }
            } finally {
                // The cursor is closed even when one of the getters throws.
                cursor.close();
            }
        }
        return values;
    }
}
