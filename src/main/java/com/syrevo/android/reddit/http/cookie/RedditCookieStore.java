package com.syrevo.android.reddit.http.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import b.q;
import b.z;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.links.SessionCookies;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.settings.AppSettings;

import java.net.HttpCookie;
import java.util.Collections;
import java.util.List;

/**
 * Memory store that also restores the reddit_session cookie and persists it in the "credentials"
 * preferences.
 */
public class RedditCookieStore extends MemoryCookieStore {

    /**
     * Restored and added session cookies are stored under each of these three URLs.
     */
    public static final z[] redditUrls = new z[] {
            z.e("https://www.reddit.com/"),
            z.e("https://api.reddit.com/"),
            z.e("https://ssl.reddit.com/")
    };

    public RedditCookieStore() {
        super();
        // Loading runs in the constructor, so settings and account state must already be readable
        // when the store is built.
        loadStoredCookies();
    }

    private void loadStoredCookies() {
        // Restore the stored session cookies when logged in without an OAuth account
        if (AppSettings.getInstance().isLoggedIn() && !OAuth2Manager.getInstance().isAccountPresent()) {
            List<q> cookies = SessionCookies.loadSessionCookies();
            for (z url : redditUrls) {
                super.a(url, cookies);
            }
        }
    }

    @Override
    public void a(z url, List<q> cookies) {
        // Save in local store
        super.a(url, cookies);

        // Secondarily if it is a reddit link, save session cookie in SharedPreferences
        String host = url.f();
        // Accepts reddit.com and any subdomain of it; a null host skips persisting.
        if (host != null && (host.equals("reddit.com") || host.endsWith(".reddit.com"))) {
            for (q cookie : cookies) {
                if ("reddit_session".equals(cookie.a())) {
                    Context context = RedditIsFunApplication.getAppContext();
                    SharedPreferences.Editor prefs = context.getSharedPreferences("credentials", Context.MODE_PRIVATE).edit();
                    SessionCookies.saveSession(cookie, prefs);
                    // Each reddit_session cookie in the list is saved and applied in turn.
                    prefs.apply();
                }
            }
        }
    }

    /**
     * Besides normal domain matching, a cookie for reddit.com or a subdomain is kept for any URL
     * under reddit.com. A cookie from one reddit host therefore serves the others.
     */
    @Override
    protected boolean isCookieForUrl(z url, q cookie) {
        String domain = cookie.d();
        String urlDomain = url.f();
        return HttpCookie.domainMatches(domain, urlDomain)
                || (domain != null
                && (domain.equals("reddit.com") || domain.endsWith(".reddit.com"))
                && HttpCookie.domainMatches(".reddit.com", urlDomain)
        );
    }

    /**
     * Goes through a(), so the cookie from createExpiredSessionCookie is filtered by
     * isCookieForUrl and also reaches the persistence branch.
     */
    public void addSessionCookie() {
        for (z url : redditUrls) {
            a(url, Collections.singletonList(SessionCookies.createExpiredSessionCookie()));
        }
    }

}
