/*
 * Records a multireddit the user opened in the local table. If a row with the same path, ignoring
 * case, already exists, only its "accessed" time is refreshed; otherwise a new row is inserted.
 */
package com.syrevo.android.reddit.reddits.multi;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.things.objects.LabeledMulti;

public class MultiredditSaver {

    public static void saveMultireddit(LabeledMulti multi, ContentResolver contentResolver) {
        ContentValues values = new ContentValues();
        String path = RedditUrls.getMultiPath(multi);
        String owner = multi.getUsername();
        Cursor existing = contentResolver.query(
                MultiredditsContract.getContentUri(),
                new String[]{MultiredditsContract._ID},
                "LOWER(path) = LOWER(?)",
                new String[]{path},
                null);
        // A null cursor is treated like no match, so the insert below runs.
        if (existing != null) {
            try {
                if (existing.moveToFirst()) {
                    long rowId = existing.getLong(0);
                    values.put("accessed", System.currentTimeMillis());
                    // Only "accessed" is written; name, owner and favorite keep their stored
                    // values.
                    contentResolver.update(MultiredditsContract.getItemUri(rowId), values, null, null);
                    return;
                }
            } finally {
                existing.close();
            }
        }
        values.put("name", multi.getName());
        values.put("path", path);
        values.put("accessed", System.currentTimeMillis());
        // Example: a path of "/me/m/cats" gives can_edit 1, and "/user/someone/m/cats" gives 0.
        // This reads the multi's own path, while the stored path comes from
        // RedditUrls.getMultiPath.
        values.put("can_edit", multi.getPath().startsWith("/me/m/") ? 1 : 0);
        values.put("owner", owner);
        contentResolver.insert(MultiredditsContract.getContentUri(), values);
    }
}
