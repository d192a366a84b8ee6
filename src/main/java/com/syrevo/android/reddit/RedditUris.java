/*
 * Constant reddit base URIs, each built once: the www, api, oauth and mod hosts over https, plus
 * the api/v1 path and root-path variants.
 */
package com.syrevo.android.reddit;

import android.net.Uri;

public class RedditUris {
    public static final Uri WWW_URI = new Uri.Builder()
            .scheme("https")
            .authority("www.reddit.com")
            .build();
    public static final Uri API_URI = new Uri.Builder()
            .scheme("https")
            .authority("api.reddit.com")
            .build();
    /**
     * Appends the single segment api to the www base.
     */
    public static final Uri API_PATH_URI = Uri.withAppendedPath(WWW_URI, "api");
    /**
     * The host is the same as API_URI, but the path is explicitly "/", whereas API_URI has no
     * path.
     */
    public static final Uri API_ROOT_URI = API_URI.buildUpon()
            .path("/")
            .build();
    public static final Uri OAUTH_URI = new Uri.Builder()
            .scheme("https")
            .authority("oauth.reddit.com")
            .build();
    /**
     * Appends two segments, giving the path /api/v1 on the oauth host.
     */
    public static final Uri OAUTH_API_V1_URI = OAUTH_URI.buildUpon()
            .appendPath("api")
            .appendPath("v1")
            .build();
    public static final Uri OAUTH_ROOT_URI = OAUTH_URI.buildUpon()
            .path("/")
            .build();
    /**
     * The new modmail website, https://mod.reddit.com.
     */
    public static final Uri MODMAIL_BASE_URI = new Uri.Builder()
            .scheme("https")
            .authority("mod.reddit.com")
            .build();
}
