package com.syrevo.android.reddit.http.cookie;

import b.q;
import b.r;
import b.z;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Cookies are kept only in memory, keyed by the URL as returned by normalizeUrl.
 */
public class MemoryCookieStore implements r {

    private final Map<z, List<q>> cookieMap = new HashMap<>();

    public MemoryCookieStore() {
        super();
    }

    @Override
    public void a(z url, List<q> cookies) {
        // Normalizing here and in the lookup makes saving and reading agree on one key.
        url = normalizeUrl(url);
        List<q> currentCookies = cookieMap.get(url);
        if (currentCookies == null) {
            currentCookies = new ArrayList<>();
            cookieMap.put(url, currentCookies);
        } else {
            // Remove old matching cookies
            currentCookies.removeAll(cookies);
        }
        // Equal cookies were removed just above, so saving a cookie again replaces it instead of
        // duplicating it. Cookies rejected by isCookieForUrl are dropped silently.
        for (q cookie : cookies) {
            if (isCookieForUrl(url, cookie)) {
                currentCookies.add(cookie);
            }
        }
    }

    /**
     * Overridable filter deciding which incoming cookies a URL may keep.
     */
    protected boolean isCookieForUrl(z url, q cookie) {
        return HttpCookie.domainMatches(cookie.d(), url.f());
    }

    /**
     * Returns an unmodifiable snapshot. Expired cookies met during the scan are also removed from
     * the store.
     */
    @Override
    public List<q> a(z url) {
        List<q> ret = new ArrayList<>();
        // Add all cookies from exact match of hostname
        List<q> cookiesForUrl = cookieMap.get(normalizeUrl(url));
        if (cookiesForUrl != null) {
            Iterator<q> iterator = cookiesForUrl.iterator();
            while (iterator.hasNext()) {
                q cookie = iterator.next();
                if (hasExpired(cookie)) {
                    // Remove the cookie from the store when expired
                    iterator.remove();
                } else {
                    ret.add(cookie);
                }
            }
        }
        // Add matching wildcard cookies
        for (Map.Entry<z, List<q>> entry : cookieMap.entrySet()) {
            if (!url.equals(entry.getKey())) {
                Iterator<q> iterator = entry.getValue().iterator();
                while (iterator.hasNext()) {
                    q cookie = iterator.next();
                    // Cookies stored under other keys are returned too when they match this URL's
                    // host. The contains check keeps a single copy.
                    if (HttpCookie.domainMatches(cookie.d(), url.f())) {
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

    private z normalizeUrl(z url) {
        return url.m().a("http").c("/").d(null).f(null).c();
    }

    private boolean hasExpired(q cookie) {
        // The comparison is inclusive, so a value equal to the current millisecond already counts
        // as expired.
        return cookie.c() <= System.currentTimeMillis();
    }

}
