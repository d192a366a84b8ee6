/*
 * Extends the in-memory cookie jar with persistence of the reddit session. The constructor seeds
 * stored session cookies under three reddit base URLs, but only when logged in without an OAuth
 * account. saveFromResponse stores cookies as the parent does, then also writes any reddit_session
 * cookie from a reddit.com host to the "credentials" preferences. isCookieForUrl widens what the
 * parent accepts, so reddit.com cookies are kept for reddit subdomains.
 */
package com.syrevo.android.reddit.http.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.links.SessionCookies;
import com.syrevo.android.reddit.login.oauth2.OAuth2Manager;
import com.syrevo.android.reddit.settings.AppSettings;

import java.net.HttpCookie;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class RedditCookieStore extends MemoryCookieStore {

    /**
     * The parent normalizes each URL to http with path "/", so these three keys differ only by
     * host.
     */
    public static final HttpUrl[] redditUrls = new HttpUrl[] {
            HttpUrl.get("https://www.reddit.com/"),
            HttpUrl.get("https://api.reddit.com/"),
            HttpUrl.get("https://ssl.reddit.com/")
    };

    public RedditCookieStore() {
        super();
        loadStoredCookies();
    }

    private void loadStoredCookies() {
        // Restore the stored session cookies when logged in without an OAuth account
        if (AppSettings.getInstance().isLoggedIn() && !OAuth2Manager.getInstance().isAccountPresent()) {
            List<Cookie> cookies = SessionCookies.loadSessionCookies();
            for (HttpUrl url : redditUrls) {
                // This calls the parent directly, so restored cookies are not written back to the
                // preferences.
                super.saveFromResponse(url, cookies);
            }
        }
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // Save in local store
        super.saveFromResponse(url, cookies);

        // Secondarily if it is a reddit link, save session cookie in SharedPreferences
        String host = url.host();
        // The check covers reddit.com and each of its subdomains. The persisted copy is extra to
        // the in-memory store filled just above.
        if (host != null && (host.equals("reddit.com") || host.endsWith(".reddit.com"))) {
            for (Cookie cookie : cookies) {
                if ("reddit_session".equals(cookie.name())) {
                    Context context = RedditIsFunApplication.getAppContext();
                    SharedPreferences.Editor prefs = context.getSharedPreferences("credentials", Context.MODE_PRIVATE).edit();
                    // apply() runs once per reddit_session cookie in the list.
                    SessionCookies.saveSession(cookie, prefs);
                    prefs.apply();
                }
            }
        }
    }

    @Override
    protected boolean isCookieForUrl(HttpUrl url, Cookie cookie) {
        String domain = cookie.domain();
        String urlDomain = url.host();
        return HttpCookie.domainMatches(domain, urlDomain)
                || (domain != null
                && (domain.equals("reddit.com") || domain.endsWith(".reddit.com"))
                && HttpCookie.domainMatches(".reddit.com", urlDomain)
        );
    }

    /**
     * Goes through saveFromResponse(), so the cookie from createExpiredSessionCookie is filtered by
     * isCookieForUrl and also reaches the persistence branch.
     */
    public void addSessionCookie() {
        // Each URL gets its own freshly created cookie. Because the hosts are reddit.com hosts,
        // each one also reaches the preference write.
        for (HttpUrl url : redditUrls) {
            saveFromResponse(url, Collections.singletonList(SessionCookies.createExpiredSessionCookie()));
        }
    }

}
