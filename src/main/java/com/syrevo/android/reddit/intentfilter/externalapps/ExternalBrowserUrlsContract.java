/*
 * Defines the column names, table name, URI paths, match codes, MIME types and newest-first
 * default sort of the external browser rule table, shared by the helper, provider, list, dialog
 * and utility. The authority is read from a string resource; it and the content URI are computed
 * on first use and cached in static fields.
 */
package com.syrevo.android.reddit.intentfilter.externalapps;

import android.net.Uri;
import android.provider.BaseColumns;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditIsFunApplication;

/**
 * Columns, paths and content URI of the external browser URL rules table.
 */
public class ExternalBrowserUrlsContract implements BaseColumns {
    static final String HOST = "host";
    static final String INCLUDE_SUBDOMAINS = "includesubdomains";
    static final String ENABLED = "enabled";
    static final String CREATED_DATE = "createddate";
    static final String TABLE_NAME = "external_browser_urls";

    private static String authority = null;
    private static Uri contentUri = null;

    /**
     * Codes the provider's UriMatcher returns for the whole table and for a single row; the # in
     * URI_PATH_ID matches a numeric id segment.
     */
    static final int CODE_ALL_URLS = 1;
    static final int CODE_ID_URL = 2;
    static final String URI_PATH = "externalbrowserurls";
    static final String URI_PATH_ID = "externalbrowserurls/#";
    static final String DIR_TYPE = "vnd.android.cursor.dir/vnd.exampleapps.reddit.externalbrowserurl";
    static final String ITEM_TYPE = "vnd.android.cursor.item/vnd.exampleapps.reddit.externalbrowserurl";
    /**
     * Newest created date comes first; the seeded default rules get staggered timestamps so that
     * their order under this sort is fixed.
     */
    static final String DEFAULT_SORT = CREATED_DATE + " DESC";

    public static String getAuthority() {
        if (authority == null) {
            authority = RedditIsFunApplication.getAppContext().getString(R.string.external_browser_urls_authority);
        }
        return authority;
    }

    public static Uri getContentUri() {
        if (contentUri == null) {
            contentUri = Uri.parse("content://" + getAuthority() + "/" + URI_PATH);
        }
        return contentUri;
    }
}
