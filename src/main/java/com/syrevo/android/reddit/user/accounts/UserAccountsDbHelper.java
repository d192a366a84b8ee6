/*
 * Creates and upgrades the user_accounts SQLite table behind the accounts provider, at schema
 * version 3. On fresh creation the base helper builds the table and index. Accounts are then
 * copied from the compatibility_accounts SharedPreferences into the plaintext password column, and
 * every row without password2 is encrypted and its plaintext cleared. Upgrades add needs_captcha
 * at version 2 and password2 at version 3, then run the same encryption pass. After either path,
 * passwords are held in password2.
 */
package com.syrevo.android.reddit.user.accounts;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.talklittle.basecontentprovider.BaseDatabaseHelper;

import java.util.Locale;

class UserAccountsDbHelper extends BaseDatabaseHelper {
    UserAccountsDbHelper(Context c) {
        // Raising this version needs a matching branch in onUpgrade.
        super(c, "useraccounts.db", 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
        // Migration must run before encryption so that plaintext passwords copied in here are
        // encrypted within the same onCreate.
        migrateCompatibilityAccounts(db);
        encryptExistingPasswords(db);
    }

    @Override
    protected String getCreateTableSql() {
        // password is the legacy plaintext column and password2 the encrypted blob; needs_captcha
        // starts at 0, meaning no captcha.
        return String.format(Locale.ENGLISH, "CREATE TABLE %s (" +
                "%s INTEGER PRIMARY KEY, %s TEXT, %s TEXT, %s INTEGER DEFAULT 0, %s BLOB" +
                ");",
                getTableName(),
                "_id",
                "username",
                "password",
                "needs_captcha",
                "password2");
    }

    @Override
    protected String[] getCreateIndexSqls() {
        return new String[] {
                String.format(Locale.ENGLISH, "CREATE INDEX %s ON %s(%s);",
                        "user_accounts_username_idx", "user_accounts",
                        "username")
        };
    }

    @Override
    protected String getTableName() {
        return "user_accounts";
    }

    private void migrateCompatibilityAccounts(SQLiteDatabase db) {
        DatabaseUtils.InsertHelper insertHelper;
        // Migrate account data from the compatibility_accounts SharedPreferences file.
        insertHelper = new DatabaseUtils.InsertHelper(db, "user_accounts");
        final int usernameCol = insertHelper.getColumnIndex("username");
        final int passwordCol = insertHelper.getColumnIndex("password");
        // Mode 0 is MODE_PRIVATE; the preferences come from the application context, not the
        // context given to the helper.
        SharedPreferences compatPrefs = RedditIsFunApplication.getAppContext().getSharedPreferences("compatibility_accounts", 0);
        // Usernames are colon-separated, so "alice:Bob" gives two inserts; an empty string inserts
        // nothing.
        String usernames = compatPrefs.getString("usernames", "");
        if (!TextUtils.isEmpty(usernames)) {
            for (String user : usernames.split(":")) {
                // Password keys use the lowercased name, as in "password:bob" for "Bob", while the
                // username column keeps the original case; a missing key inserts "".
                String password = compatPrefs.getString("password:" + user.toLowerCase(Locale.ENGLISH), "");
                insertHelper.prepareForInsert();
                insertHelper.bind(usernameCol, user);
                insertHelper.bind(passwordCol, password);
                insertHelper.execute();
                Log.i(UserAccountsProvider.TAG, "migrated username " + user);
            }
        }
        insertHelper.close();
    }

    private void encryptExistingPasswords(SQLiteDatabase db) {
        Cursor cursor = db.query("user_accounts",
                new String[] { "_id", "username", "password" },
                "password2 IS NULL", null, null, null, null);
        if (cursor != null) {
            // All updates share one transaction; if encrypt throws, endTransaction runs without
            // success marked and every update is rolled back.
            db.beginTransaction();
            try {
                while (cursor.moveToNext()) {
                    long _id = cursor.getLong(0);
                    String username = cursor.getString(1);
                    String passwordUnencrypted = cursor.getString(2);
                    // The stored username, not a lowercased copy, is passed in; encrypt lowercases
                    // it itself.
                    byte[] password2 = AccountCredentials.encrypt(passwordUnencrypted, username);

                    // Encrypt plaintext password using info from the old account
                    ContentValues values = new ContentValues();
                    values.put("password2", password2);
                    // Clear the plaintext password
                    values.put("password", (String)null);

                    db.update("user_accounts", values,
                            "_id=?",
                            new String[] { String.valueOf(_id) });
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                // The cursor is closed only after the transaction ends.
                cursor.close();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(UserAccountsProvider.TAG, "upgrading useraccounts.db version from " + oldVersion + " to " + newVersion);

        // Each step is guarded on oldVersion, so a version 1 database gets both columns in order
        // and a version 2 database gets only password2.
        if (oldVersion < 2 && newVersion >= 2) {
            String needsCaptchaQuery = String.format(Locale.ENGLISH, "ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 0",
                    "user_accounts",
                    "needs_captcha");
            db.execSQL(needsCaptchaQuery);
        }
        if (oldVersion < 3 && newVersion >= 3) {
            String password2Query = String.format(
                    Locale.ENGLISH,
                    "ALTER TABLE %s ADD COLUMN %s BLOB",
                    "user_accounts",
                    "password2");
            db.execSQL(password2Query);

            // Must follow the ALTER, because the encryption query filters on the new password2
            // column.
            encryptExistingPasswords(db);
        }
    }
}
