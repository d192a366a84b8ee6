// Stand-in for the base content provider library's BaseContentProvider (not served by any registry):
// a small working replacement serving one SQLite table through a collection URI and an item URI
// (collection/#), with optional upsert on insert.
package com.talklittle.basecontentprovider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseContentProvider extends ContentProvider {

    private SQLiteOpenHelper dbHelper;
    private UriMatcher uriMatcher;
    private HashMap<String, String> projectionMap;
    private boolean inBatch;

    protected abstract SQLiteOpenHelper createDatabaseHelper(Context context);

    protected abstract UriMatcher createUriMatcher();

    protected abstract HashMap<String, String> createProjectionMap();

    protected abstract Uri getContentUri();

    protected abstract String getDirMimeType();

    protected abstract String getItemMimeType();

    /** UriMatcher code of the collection URI. */
    protected abstract int getDirMatchCode();

    /** UriMatcher code of the single-row URI. */
    protected abstract int getItemMatchCode();

    protected abstract String getDefaultSortOrder();

    protected abstract String getTableName();

    /** Fills in columns an insert left out; {@code now} is the current time in milliseconds. */
    protected abstract void setDefaultValues(ContentValues values, Long now);

    /** Whether a URI that matches neither code is served as the collection (else it is rejected). */
    protected abstract boolean isValidUri(Uri uri);

    /** When true, insert goes through {@link #upsert}. */
    protected boolean isUpsertEnabled() {
        return false;
    }

    protected long upsert(SQLiteDatabase db, String table, ContentValues values) {
        return db.insert(table, null, values);
    }

    /** Called after every change; {@code runInTransaction} is true inside applyBatch. */
    protected void onDataChanged(boolean runInTransaction) {
    }

    @Override
    public boolean onCreate() {
        dbHelper = createDatabaseHelper(getContext());
        uriMatcher = createUriMatcher();
        projectionMap = createProjectionMap();
        return true;
    }

    /** Returns the matched code: the item code, or the collection code. */
    private int match(Uri uri) {
        int code = uriMatcher.match(uri);
        if (code == getDirMatchCode() || code == getItemMatchCode()) {
            return code;
        }
        if (isValidUri(uri)) {
            return getDirMatchCode();
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    private String withIdSelection(Uri uri, String selection) {
        String idSelection = "_id=" + ContentUris.parseId(uri);
        return TextUtils.isEmpty(selection) ? idSelection : idSelection + " AND (" + selection + ")";
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
        onDataChanged(inBatch);
    }

    @Override
    public String getType(Uri uri) {
        return match(uri) == getItemMatchCode() ? getItemMimeType() : getDirMimeType();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(getTableName());
        if (projectionMap != null) {
            qb.setProjectionMap(projectionMap);
        }
        if (match(uri) == getItemMatchCode()) {
            qb.appendWhere("_id=" + ContentUris.parseId(uri));
        }
        String orderBy = TextUtils.isEmpty(sortOrder) ? getDefaultSortOrder() : sortOrder;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        if (match(uri) != getDirMatchCode()) {
            throw new IllegalArgumentException("Cannot insert into URI " + uri);
        }
        ContentValues values = initialValues != null ? new ContentValues(initialValues) : new ContentValues();
        setDefaultValues(values, System.currentTimeMillis());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long rowId = isUpsertEnabled()
                ? upsert(db, getTableName(), values)
                : db.insert(getTableName(), null, values);
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }
        Uri rowUri = ContentUris.withAppendedId(getContentUri(), rowId);
        notifyChange(rowUri);
        return rowUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (match(uri) == getItemMatchCode()) {
            selection = withIdSelection(uri, selection);
        }
        int count = dbHelper.getWritableDatabase().update(getTableName(), values, selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (match(uri) == getItemMatchCode()) {
            selection = withIdSelection(uri, selection);
        }
        int count = dbHelper.getWritableDatabase().delete(getTableName(), selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        inBatch = true;
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            inBatch = false;
            db.endTransaction();
        }
    }
}
