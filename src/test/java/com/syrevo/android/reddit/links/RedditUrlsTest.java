package com.syrevo.android.reddit.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric is needed because android.net.Uri has no working implementation on a plain JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class RedditUrlsTest {

    @Test
    public void normalizeUriTrimsFixesSchemeAndDefaultsToReddit() {
        assertEquals("http://www.reddit.com/r/pics",
                RedditUrls.normalizeUri(Uri.parse("  /HTTP://www.reddit.com/r/pics ")).toString());
        assertEquals("https://www.reddit.com/r/pics", RedditUrls.normalizeUri(Uri.parse("/r/pics")).toString());
        assertEquals("mailto:someone@example.com",
                RedditUrls.normalizeUri(Uri.parse("mailto:someone@example.com")).toString());
    }

    @Test
    public void normalizeWebUriTurnsSubdomainsIntoPathsAndStripsJson() {
        assertEquals("https://www.reddit.com/r/pics/top?t=day",
                RedditUrls.normalizeWebUri(Uri.parse("http://pics.reddit.com/top.json?t=day")).toString());
        // An empty string yields null rather than a URI.
        assertNull(RedditUrls.parseWebUri(""));
    }

    @Test
    public void toApiUriMapsShortLinksToComments() {
        assertEquals("https://api.reddit.com/comments/abc", RedditUrls.toApiUri(Uri.parse("https://redd.it/abc")).toString());
        assertEquals("https://api.reddit.com/comments/abc", RedditUrls.parseApiUrl("/tb/abc").toString());
    }
}
