package com.syrevo.android.reddit.http.cookie;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Cookies are kept only in memory, keyed by the URL as returned by normalizeUrl.
 */
public class MemoryCookieStore implements CookieJar {

    private final Map<HttpUrl, List<Cookie>> cookieMap = new HashMap<>();

    public MemoryCookieStore() {
        super();
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // Normalizing here and in the lookup makes saving and reading agree on one key.
        url = normalizeUrl(url);
        List<Cookie> currentCookies = cookieMap.get(url);
        if (currentCookies == null) {
            currentCookies = new ArrayList<>();
            cookieMap.put(url, currentCookies);
        } else {
            // Remove old matching cookies
            for (Cookie cookie : cookies) {
                Iterator<Cookie> iterator = currentCookies.iterator();
                while (iterator.hasNext()) {
                    Cookie old = iterator.next();
                    if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                            && old.path().equals(cookie.path())) {
                        iterator.remove();
                    }
                }
            }
        }
        // Cookies with the same name, domain and path were removed just above, so saving a cookie again replaces it instead of
        // duplicating it. Cookies rejected by isCookieForUrl are dropped silently.
        for (Cookie cookie : cookies) {
            if (isCookieForUrl(url, cookie)) {
                currentCookies.add(cookie);
            }
        }
    }

    /**
     * Overridable filter deciding which incoming cookies a URL may keep.
     */
    protected boolean isCookieForUrl(HttpUrl url, Cookie cookie) {
        return HttpCookie.domainMatches(cookie.domain(), url.host());
    }

    /**
     * Returns an unmodifiable snapshot. Expired cookies met during the scan are also removed from
     * the store.
     */
    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> ret = new ArrayList<>();
        // Add all cookies from exact match of hostname
        List<Cookie> cookiesForUrl = cookieMap.get(normalizeUrl(url));
        if (cookiesForUrl != null) {
            Iterator<Cookie> iterator = cookiesForUrl.iterator();
            while (iterator.hasNext()) {
                Cookie cookie = iterator.next();
                if (hasExpired(cookie)) {
                    // Remove the cookie from the store when expired
                    iterator.remove();
                } else {
                    ret.add(cookie);
                }
            }
        }
        // Add matching wildcard cookies
        for (Map.Entry<HttpUrl, List<Cookie>> entry : cookieMap.entrySet()) {
            if (!url.equals(entry.getKey())) {
                Iterator<Cookie> iterator = entry.getValue().iterator();
                while (iterator.hasNext()) {
                    Cookie cookie = iterator.next();
                    // Cookies stored under other keys are returned too when they match this URL's
                    // host. The contains check keeps a single copy.
                    if (HttpCookie.domainMatches(cookie.domain(), url.host())) {
                        if (hasExpired(cookie)) {
                            // Remove the cookie from the store when expired
                            iterator.remove();
                        } else if (!ret.contains(cookie)) {
                            // Add only if not already in the list from exact match
                            ret.add(cookie);
                        }
                    }
                }
            }
        }
        return Collections.unmodifiableList(ret);
    }

    private HttpUrl normalizeUrl(HttpUrl url) {
        return url.newBuilder().scheme("http").encodedPath("/").query(null).fragment(null).build();
    }

    private boolean hasExpired(Cookie cookie) {
        // The comparison is inclusive, so a value equal to the current millisecond already counts
        // as expired.
        return cookie.expiresAt() <= System.currentTimeMillis();
    }

}
