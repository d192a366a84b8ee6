/*
 * Routes incoming links by checking RedditUrls predicates in order: tracking links first, then app
 * links, and everything else goes to handleUnknownLink. openTrackingLink rebuilds a tracking link
 * from its query parameters and opens the result through IntentFilterUtils.openLink.
 */
package com.syrevo.android.reddit.intentfilter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.syrevo.android.reddit.MainActivity;

import com.syrevo.android.reddit.RedditUris;

import com.syrevo.android.reddit.links.RedditUrls;

/**
 * Turns a tracking link into a path on RedditUris.WWW_URI and opens it, hands other app links
 * to MainActivity, and always finishes.
 */
public class RedditTrackingLinkDummyActivity extends AppCompatActivity {

    /**
     * Starts from WWW_URI, so the scheme and host are fixed, and each path() call replaces the
     * whole path rather than appending to it. Parameters are tried in the order base_url,
     * $deeplink_path, $android_deeplink_path, $og_redirect. A null or empty value counts as
     * absent, and when all are absent the path is "/".
     */
    private void openTrackingLink(Uri uri) {
        Uri.Builder uriBuilder = RedditUris.WWW_URI.buildUpon();
        String baseUrl = uri.getQueryParameter("base_url");
        String deeplinkPath = uri.getQueryParameter("$deeplink_path");
        String androidDeeplinkPath = uri.getQueryParameter("$android_deeplink_path");
        String ogRedirect = uri.getQueryParameter("$og_redirect");

        // Use the first available path parameter, in order of preference.
        if (!TextUtils.isEmpty(baseUrl)) {
            uriBuilder.path(baseUrl);
        } else if (!TextUtils.isEmpty(deeplinkPath)) {
            uriBuilder.path(deeplinkPath);
        } else if (!TextUtils.isEmpty(androidDeeplinkPath)) {
            // These may or may not be prefixed with "reddit/"; the leading slash is kept
            if (androidDeeplinkPath.startsWith("reddit/")) {
                // Cutting six characters removes "reddit" but not the slash, so "reddit/r/pics"
                // becomes "/r/pics".
                uriBuilder.path(androidDeeplinkPath.substring(6));
            } else {
                uriBuilder.path(androidDeeplinkPath);
            }
        } else if (!TextUtils.isEmpty(ogRedirect)) {
            // Only the path of the redirect target is used; its host and query string are dropped.
            uriBuilder.path(Uri.parse(ogRedirect).getPath());
        } else {
            uriBuilder.path("/");
        }

        IntentFilterUtils.openLink(uriBuilder.toString(), false, null, null, null, this, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                if (RedditUrls.isTrackingLink(uri)) {
                    openTrackingLink(uri);
                } else if (RedditUrls.isAppLink(uri)) {
                    // The explicit class makes MainActivity handle the app link with ACTION_VIEW
                    // and the original URI. The incoming intent's extras are not carried over.
                    startActivity(new Intent(Intent.ACTION_VIEW, uri, getApplicationContext(), MainActivity.class));
                } else {
                    IntentFilterUtils.handleUnknownLink(uri, this);
                }
            }
        }

        finish();
    }
}
