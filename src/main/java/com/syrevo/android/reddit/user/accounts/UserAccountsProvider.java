/*
 * Configures the content provider base for the user_accounts table: content URI, MIME types, match
 * codes, default sort, projection and database helper, with upsert turned on. The matcher maps
 * accounts to the whole table (code 1) and accounts/<number> to one row (code 2). upsert keeps
 * usernames unique regardless of letter case.
 */
package com.syrevo.android.reddit.user.accounts;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.talklittle.basecontentprovider.BaseContentProvider;

import java.util.HashMap;

public class UserAccountsProvider extends BaseContentProvider {
    static final String TAG = UserAccountsProvider.class.getSimpleName();

    @Override
    protected Uri getContentUri() {
        return AccountsContract.getContentUri();
    }

    @Override
    protected void setDefaultValues(ContentValues values, Long now) {
    }

    @Override
    protected String getDirMimeType() {
        return "vnd.android.cursor.dir/vnd.example.reddit.useraccountitem";
    }

    @Override
    protected String getItemMimeType() {
        return "vnd.android.cursor.item/vnd.example.reddit.useraccountitem";
    }

    @Override
    protected int getDirMatchCode() {
        return 1;
    }

    @Override
    protected int getItemMatchCode() {
        return 2;
    }

    @Override
    protected String getDefaultSortOrder() {
        return "username ASC";
    }

    @Override
    protected String getTableName() {
        return "user_accounts";
    }

    @Override
    protected UriMatcher createUriMatcher() {
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AccountsContract.getAuthority(), "accounts", getDirMatchCode());
        uriMatcher.addURI(AccountsContract.getAuthority(), "accounts/#", getItemMatchCode());
        return uriMatcher;
    }

    @Override
    protected HashMap<String, String> createProjectionMap() {
        // Every exposed column maps to itself, so callers use the table's own column names.
        HashMap<String, String> projMap = new HashMap<String, String>();
        projMap.put("_id", "_id");
        projMap.put("username", "username");
        projMap.put("password", "password");
        projMap.put("needs_captcha", "needs_captcha");
        projMap.put("password2", "password2");
        return projMap;
    }

    @Override
    protected boolean isValidUri(Uri _uri) {
        return true;
    }

    @Override
    protected SQLiteOpenHelper createDatabaseHelper(Context context) {
        return new UserAccountsDbHelper(context);
    }

    @Override
    protected boolean isUpsertEnabled() {
        return true;
    }

    /**
     * Insert or update, dealing with dupes.
     */
    @Override
    protected long upsert(SQLiteDatabase db, String table, ContentValues values) {
        // Looks for an existing row whose username matches ignoring case. For example, saving Bob
        // when bob is stored finds bob's _id.
        Cursor cursor = db.query(table,
                new String[] { "_id" },
                "LOWER(username) = LOWER(?)",
                new String[] {
                        values.getAsString("username")
                },
                null, null, "username ASC");
        long rtn;
        if (cursor.moveToFirst()) {
            // UPDATE
            values.put("_id", cursor.getLong(cursor.getColumnIndex("_id")));
            // Both writes lock on the provider instance, so the two writes never run at the same
            // time.
            synchronized(this) {
                rtn = db.replace(table, null, values);
            }
        } else {
            // INSERT
            synchronized(this) {
                rtn = db.insert(table, null, values);
            }
        }
        // Returns the row id that replace or insert gives back, which is -1 if the write failed.
        cursor.close();
        return rtn;
    }
}
