/*
 * Spaces out outgoing HTTP requests by blocking the calling thread until a minimum interval has
 * passed since the last recorded request to the same host group. throttleRequest picks the group
 * and its interval from the host. Reddit hosts get 1000 ms with an OAuth account and 2000 ms
 * without one, reddit media 200 ms, redditthemes 2000 ms and imgur 200 ms; other hosts are neither
 * delayed nor recorded. waitForThrottle holds the group's lock while it reads the last time from
 * the "throttle" preferences, sleeps off the remainder and stores the new time.
 * recordRedditRequest stamps the reddit time without waiting.
 */
package com.syrevo.android.reddit.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.intentfilter.RedditUrlMatcher;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;

import java.util.Locale;

@SuppressWarnings({ "FieldCanBeLocal", "StaticVariableMayNotBeInitialized" })
public class RequestThrottle {

    private static final String tag = RequestThrottle.class.getSimpleName();

    // There is one lock per host group, so callers in the same group wait in line while different
    // groups never block each other; the next holder reads the time the previous holder just
    // wrote.
    private static final Object redditLock = new Object();
    private static final Object thumbnailLock = new Object();
    private static final Object redditThemesLock = new Object();
    private static final Object imgurLock = new Object();

    public static void throttleRequest(Uri uri) {
        String host = uri.getHost();
        if (RedditUrlMatcher.isRedditHost(host)) {
            // For example, with an account and a last reddit request 300 ms ago, the caller sleeps
            // 700 ms.
            waitForThrottle(redditLock, OAuth2Manager.getInstance().isAccountPresent() ? 1000 : 2000, "lastRequestTimeMillis");
        } else if (isRedditMediaHost(host)) {
            waitForThrottle(thumbnailLock, 200, "lastThumbnailRequestTimeMillis");
        } else if (isRedditThemesHost(host)) {
            waitForThrottle(redditThemesLock, 2000, "lastRedditthemesRequestTimeMillis");
        } else if (isImgurHost(host)) {
            waitForThrottle(imgurLock, 200, "lastImgurRequestTimeMillis");
        }
    }

    private static void waitForThrottle(Object lock, long minIntervalMillis, String key) {
        Context context = RedditIsFunApplication.getAppContext();
        synchronized (lock) {
            SharedPreferences prefs = context.getSharedPreferences("throttle", Context.MODE_PRIVATE);
            long lastActualRequestTimeMillis = prefs.getLong(key, 0);
            // Math.abs keeps the gap positive when the stored time lies in the future, for example
            // after the clock was set back. A missing key reads as 0, so the gap is huge and there
            // is no wait.
            long timeSinceLastActualRequest = Math.abs(System.currentTimeMillis() - lastActualRequestTimeMillis);
            if (timeSinceLastActualRequest < minIntervalMillis) {
                long timeUntilNextRequest = minIntervalMillis - timeSinceLastActualRequest;
                Log.i(tag, String.format(Locale.ENGLISH, "%s = %d ms ago. Waiting %d ms", key, timeSinceLastActualRequest, timeUntilNextRequest));
                try {
                    Thread.sleep(timeUntilNextRequest);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored, but the request still goes ahead early and
                    // its time is still recorded.
                    Thread.currentThread().interrupt();
                }
            }
            // The time is stored after the sleep and inside the lock, so the next caller measures
            // from the moment this request was let through.
            recordRequestTime(key);
        }
    }

    // The host matches either the bare domain or a subdomain joined by a dot, so
    // "xredditmedia.com" does not match. A null host never matches.
    private static boolean isRedditMediaHost(String host) {
        return host != null && (host.equals("redditmedia.com") || host.endsWith(".redditmedia.com"));
    }

    private static boolean isRedditThemesHost(String host) {
        return host != null && (host.equals("redditthemes.com") || host.endsWith(".redditthemes.com"));
    }

    private static boolean isImgurHost(String host) {
        return host != null && (host.equals("imgur.com") || host.endsWith(".imgur.com"));
    }

    // Stamps the reddit time without waiting, so a reddit request made by another path still
    // counts toward the next wait.
    public static void recordRedditRequest(Uri uri) {
        String host = uri.getHost();
        if (RedditUrlMatcher.isRedditHost(host)) {
            recordRequestTime("lastRequestTimeMillis");
        }
    }

    private static void recordRequestTime(String key) {
        Context context = RedditIsFunApplication.getAppContext();

        // Store last request time in SharedPreferences
        SharedPreferences prefs = context.getSharedPreferences("throttle", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // apply() updates the in-memory preferences at once and writes to disk later, so the next
        // read already sees this time.
        editor.putLong(key, System.currentTimeMillis());
        editor.apply();
    }

}
