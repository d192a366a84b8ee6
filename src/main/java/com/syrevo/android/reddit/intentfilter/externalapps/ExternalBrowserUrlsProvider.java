/*
 * Exposes the external browser rule table as a content provider by filling in the hooks of
 * BackupContentProvider. These cover the database helper, URI matcher, projection map, MIME types,
 * match codes, sort order, table name and defaults for missing columns. All names and codes come
 * from ExternalBrowserUrlsContract, so the provider, dialog, list and utility agree on them.
 */
package com.syrevo.android.reddit.intentfilter.externalapps;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.syrevo.android.reddit.settings.backup.BackupContentProvider;

import java.util.HashMap;

public class ExternalBrowserUrlsProvider extends BackupContentProvider {

    @Override
    protected SQLiteOpenHelper createDatabaseHelper(Context context) {
        return new ExternalBrowserUrlsDatabaseHelper(context);
    }

    /**
     * Fills only the columns the caller left out, so values already present are kept. For example,
     * values from the dialog carry no enabled flag or created date, so here they would get 1 and
     * currentTimestamp. Values holding only a host would also get include-subdomains 0.
     */
    @Override
    protected void setDefaultValues(ContentValues values, Long currentTimestamp) {
        // Make sure that the fields are all set
        if (!values.containsKey(ExternalBrowserUrlsContract.CREATED_DATE)) {
            values.put(ExternalBrowserUrlsContract.CREATED_DATE, currentTimestamp);
        }
        if (!values.containsKey(ExternalBrowserUrlsContract.INCLUDE_SUBDOMAINS)) {
            values.put(ExternalBrowserUrlsContract.INCLUDE_SUBDOMAINS, 0);
        }
        if (!values.containsKey(ExternalBrowserUrlsContract.ENABLED)) {
            values.put(ExternalBrowserUrlsContract.ENABLED, 1);
        }
    }

    @Override
    protected UriMatcher createUriMatcher() {
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        // The table path maps to CODE_ALL_URLS and the same path plus a numeric segment to
        // CODE_ID_URL; any other URI yields NO_MATCH.
        uriMatcher.addURI(ExternalBrowserUrlsContract.getAuthority(),
                ExternalBrowserUrlsContract.URI_PATH, ExternalBrowserUrlsContract.CODE_ALL_URLS);
        uriMatcher.addURI(ExternalBrowserUrlsContract.getAuthority(),
                ExternalBrowserUrlsContract.URI_PATH_ID, ExternalBrowserUrlsContract.CODE_ID_URL);

        return uriMatcher;
    }

    @Override
    protected HashMap<String, String> createProjectionMap() {
        // Maps each of the five table columns to itself under the same name.
        HashMap<String, String> urlsProjectionMap = new HashMap<>();
        urlsProjectionMap.put(ExternalBrowserUrlsContract._ID, ExternalBrowserUrlsContract._ID);
        urlsProjectionMap.put(ExternalBrowserUrlsContract.HOST, ExternalBrowserUrlsContract.HOST);
        urlsProjectionMap.put(ExternalBrowserUrlsContract.INCLUDE_SUBDOMAINS, ExternalBrowserUrlsContract.INCLUDE_SUBDOMAINS);
        urlsProjectionMap.put(ExternalBrowserUrlsContract.ENABLED, ExternalBrowserUrlsContract.ENABLED);
        urlsProjectionMap.put(ExternalBrowserUrlsContract.CREATED_DATE, ExternalBrowserUrlsContract.CREATED_DATE);
        return urlsProjectionMap;
    }

    @Override
    protected Uri getContentUri() {
        return ExternalBrowserUrlsContract.getContentUri();
    }

    @Override
    protected String getDirMimeType() {
        return ExternalBrowserUrlsContract.DIR_TYPE;
    }

    @Override
    protected String getItemMimeType() {
        return ExternalBrowserUrlsContract.ITEM_TYPE;
    }

    @Override
    protected int getDirMatchCode() {
        return ExternalBrowserUrlsContract.CODE_ALL_URLS;
    }

    @Override
    protected int getItemMatchCode() {
        return ExternalBrowserUrlsContract.CODE_ID_URL;
    }

    @Override
    protected String getDefaultSortOrder() {
        return ExternalBrowserUrlsContract.DEFAULT_SORT;
    }

    @Override
    protected String getTableName() {
        return ExternalBrowserUrlsContract.TABLE_NAME;
    }

    @Override
    protected boolean isValidUri(Uri uri) {
        // Every URI passes this check.
        return true;
    }
}
