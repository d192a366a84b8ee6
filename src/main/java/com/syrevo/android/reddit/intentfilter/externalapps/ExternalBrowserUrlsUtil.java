/*
 * Answers questions about URIs using the stored rules and the global external browser setting.
 * countEnabledRules counts the enabled rows. The two boolean checks first normalize the URI
 * through RedditUrls and return true when the setting is on or the scheme is outside the allowed
 * set. isAllowedByRules also returns true when an enabled rule matches the host, which it finds
 * with a single provider query. Each query closes its cursor in a finally block.
 */
package com.syrevo.android.reddit.intentfilter.externalapps;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.settings.AppSettings;

import java.util.Arrays;
import java.util.HashSet;

public class ExternalBrowserUrlsUtil {

    /**
     * A scheme outside this set makes both checks return true without consulting any rule; a null
     * scheme counts as outside too.
     */
    private static final HashSet<String> allowedSchemes =
            new HashSet<>(Arrays.asList("http", "https", "data", "file", "about"));

    public static int countEnabledRules(Context context) {
        int count = 0;
        // Only the id column is fetched, since just the row count is used; a null cursor leaves
        // the count at 0.
        Cursor cursor = context.getContentResolver().query(ExternalBrowserUrlsContract.getContentUri(),
                new String[]{ExternalBrowserUrlsContract._ID},
                ExternalBrowserUrlsContract.ENABLED + "=1",
                null, null);
        if (cursor != null) {
            try {
                count = cursor.getCount();
            } finally {
                cursor.close();
            }
        }

        return count;
    }

    public static boolean isInternalUri(Uri uri, Context context) {
        uri = RedditUrls.normalizeUri(uri);
        // The same test as isAllowedByRules without the rule lookup; the context parameter is not
        // read.
        return AppSettings.getInstance().isUseExternalBrowser()
                || !allowedSchemes.contains(uri.getScheme());
    }

    public static boolean isAllowedByRules(Uri uri, Context context) {
        uri = RedditUrls.normalizeUri(uri);
        return AppSettings.getInstance().isUseExternalBrowser()
                || !allowedSchemes.contains(uri.getScheme())
                || hasEnabledRuleForHost(uri, context);
    }

    /**
     * A rule matches when it is enabled and its host equals the URI host exactly. It also matches
     * when it includes subdomains and its host equals either the root domain or the host with its
     * first subdomain removed, both as RedditUrls computes them. A URI without a host never
     * matches.
     */
    private static boolean hasEnabledRuleForHost(Uri uri, Context context) {
        boolean hasEnabledRule = false;
        final String uriHost = uri.getHost();
        if (uriHost == null) {
            return false;
        }
        final String uriRootHost = RedditUrls.getRootDomain(uriHost);
        final String uriStrippedFirstSubdomainHost = RedditUrls.stripFirstSubdomain(uriHost);
        ContentResolver contentResolver = context.getContentResolver();
        // The three host strings are bound as selection arguments in order. Any returned row means
        // a match, so moveToFirst alone decides the result.
        Cursor cursor = contentResolver.query(ExternalBrowserUrlsContract.getContentUri(),
                new String[]{ExternalBrowserUrlsContract._ID},
                ExternalBrowserUrlsContract.ENABLED + "=1 AND (" +
                ExternalBrowserUrlsContract.HOST + "=? OR " +
                "(" + ExternalBrowserUrlsContract.INCLUDE_SUBDOMAINS + "=1 AND (" +
                ExternalBrowserUrlsContract.HOST + "=? OR " + ExternalBrowserUrlsContract.HOST + "=?)))",
                new String[]{uriHost, uriRootHost, uriStrippedFirstSubdomainHost}, null);
        if (cursor != null) {
            try {
                hasEnabledRule = cursor.moveToFirst();
            } finally {
                cursor.close();
            }
        }

        return hasEnabledRule;
    }
}
