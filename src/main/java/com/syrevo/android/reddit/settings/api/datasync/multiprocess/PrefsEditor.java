/*
 * Collects typed values in memory and hands them to a preferences content provider in one insert,
 * or asks it to drop every stored value. The put methods chain and only fill the buffer; nothing
 * reaches the provider until apply or commit runs.
 */
package com.syrevo.android.reddit.settings.api.datasync.multiprocess;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

@SuppressWarnings("unused")
public class PrefsEditor {

    private final Context context;
    private final Uri uri;
    private ContentValues values = new ContentValues();

    PrefsEditor(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    private Uri buildUri(String key, String type) {
        return uri.buildUpon()
                .appendPath(key)
                .appendPath(type)
                .build();
    }

    public void apply() {
        // The two path segments are fixed, so the URI matches the provider's two-segment pattern
        // whatever keys the buffer holds, and the whole buffer is stored in one call.
        context.getContentResolver().insert(buildUri("key", "type"), values);
    }

    public void commit() {
        apply();
    }

    public PrefsEditor putString(String key, String value) {
        values.put(key, value);
        return this;
    }

    public PrefsEditor putBoolean(String key, boolean value) {
        values.put(key, value);
        return this;
    }

    public PrefsEditor putInt(String key, int value) {
        values.put(key, value);
        return this;
    }

    public void clear() {
        context.getContentResolver().delete(buildUri("key", "type"), null, null);
    }
}
