/*
 * Keeps the reddit session cookie's fields in SharedPreferences, rebuilds cookies from them for
 * the HTTP client, and mirrors or clears session cookies in the WebView cookie store. saveSession
 * writes through a caller's editor and pushes the cookie to the WebView at once.
 * loadSessionCookies and createExpiredSessionCookie read the credentials preferences back, the
 * latter to produce a cookie dated in the past.
 */
package com.syrevo.android.reddit.links;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.http.cookie.RedditCookieStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SessionCookies {

    /** Sets a Cookie in the WebView cookie manager for each of the reddit URLs */
    private static void syncCookiesToWebView(Context context, Cookie c) {
        CookieManager cookieManager;
        // Before API 21 a CookieSyncManager must exist before CookieManager is used, and sync()
        // flushes the cookies just set to storage.
        boolean isLegacyCookieManager = Build.VERSION.SDK_INT < 21;
        if (isLegacyCookieManager) {
            CookieSyncManager.createInstance(context);
        }
        cookieManager = CookieManager.getInstance();

        for(HttpUrl u : RedditCookieStore.redditUrls) {
            cookieManager.setCookie(u.toString(), c.toString());
        }

        if (isLegacyCookieManager) {
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Nothing is committed here: the caller must apply or commit the editor, and loads find the
     * values only if the editor belongs to the credentials preferences.
     */
    public static void saveSession(Cookie c, SharedPreferences.Editor prefsEditor) {
        prefsEditor.putString("reddit_sessionValue", c.value());
        prefsEditor.putString("reddit_sessionDomain", c.domain());
        prefsEditor.putString("reddit_sessionPath", c.path());
        // Expiry is written only below this fixed limit; when none was ever stored, loading reads
        // -1 and builds a session cookie with no Expires.
        if (c.expiresAt() < 253402300799999L) {
            prefsEditor.putLong("reddit_sessionExpiryDate", c.expiresAt());
        }
        syncCookiesToWebView(RedditIsFunApplication.getAppContext(), c);
    }

    public static List<Cookie> loadSessionCookies() {
        SharedPreferences prefs = RedditIsFunApplication.getAppContext().getSharedPreferences("credentials", 0);

        // A missing value is concatenated as the text null, giving reddit_session=null.
        String sessionValue = prefs.getString("reddit_sessionValue", null);
        String sessionDomain = prefs.getString("reddit_sessionDomain", ".reddit.com");
        if (sessionDomain.endsWith(".reddit.com")) {
            /* Any subdomain of reddit.com is stored as the bare ".reddit.com" domain. */
            sessionDomain = ".reddit.com";
        }
        String sessionPath = prefs.getString("reddit_sessionPath", "/");
        long sessionExpiryDate = prefs.getLong("reddit_sessionExpiryDate", -1);

        SimpleDateFormat httpLikeDateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss z", Locale.US);
        httpLikeDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        // if no expiry date, create a session cookie: leave date blank
        String sessionExpiryDateString = sessionExpiryDate != -1 ? ("; Expires=" + httpLikeDateFormat.format(new Date(sessionExpiryDate))) : "";

        List<Cookie> cookieList = new ArrayList<Cookie>();
        cookieList.add(Cookie
                .parse(HttpUrl.parse("https://www.reddit.com"),
                        "reddit_session="
                        + sessionValue
                        + "; Domain=" + sessionDomain
                        + "; Path=" + sessionPath
                        + sessionExpiryDateString));
        return cookieList;
    }

    public static Cookie createExpiredSessionCookie() {
        SharedPreferences prefs = RedditIsFunApplication.getAppContext().getSharedPreferences("credentials", 0);

        String sessionValue = prefs.getString("reddit_sessionValue", null);
        String sessionDomain = prefs.getString("reddit_sessionDomain", ".reddit.com");
        String sessionPath = prefs.getString("reddit_sessionPath", "/");

        SimpleDateFormat httpLikeDateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss z", Locale.US);
        httpLikeDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        // One millisecond in the past, so a cookie store that receives it treats the session as
        // expired; the domain is not normalized here.
        String sessionExpiryDateString = "; Expires=" + httpLikeDateFormat.format(new Date(System.currentTimeMillis() - 1L));

        Cookie expiredSessionCookie = Cookie
                .parse(HttpUrl.parse("https://www.reddit.com"),
                        "reddit_session="
                                + sessionValue
                                + "; Domain=" + sessionDomain
                                + "; Path=" + sessionPath
                                + sessionExpiryDateString);
        return expiredSessionCookie;
    }

    public static void clearSessionCookies(Context context) {
        // From API 21 removal runs asynchronously with no callback; older versions remove and then
        // sync through CookieSyncManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeSessionCookies(null);
        } else {
            CookieSyncManager.createInstance(context);
            CookieManager.getInstance().removeSessionCookie();
            CookieSyncManager.getInstance().sync();
        }
    }
}
