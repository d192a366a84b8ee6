/*
 * Checks RedditUrlMatcher.classify as a function from URL strings to RedditUrlType, one literal
 * case per assertion. The first test covers the path shapes on the www and bare hosts. The second
 * covers the mod and old hosts, which must not be read as subreddit names. Runs under the
 * Robolectric runner even though it builds no activity.
 */
package com.syrevo.android.reddit.intentfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RedditUrlMatcherTest {

    /**
     * Both /submit forms, with and without a subreddit, map to SUBMIT. A bare /wiki with no page
     * name yields null rather than any type.
     */
    @Test
    public void classifiesEveryLinkTypeByHostAndPath() {
        assertEquals(RedditUrlType.REDDIT, RedditUrlMatcher.classify("https://www.reddit.com/r/pics/top"));
        assertEquals(RedditUrlType.COMMENTS, RedditUrlMatcher.classify("https://www.reddit.com/r/pics/comments/abc/a_title/"));
        // The short /u/ form on the bare host without www is still a user link.
        assertEquals(RedditUrlType.USER, RedditUrlMatcher.classify("https://reddit.com/u/alice"));
        assertEquals(RedditUrlType.MULTIREDDIT, RedditUrlMatcher.classify("https://www.reddit.com/user/alice/m/tech"));
        assertEquals(RedditUrlType.MESSAGE_COMPOSE, RedditUrlMatcher.classify("https://www.reddit.com/message/compose?to=bob"));
        assertEquals(RedditUrlType.MESSAGE_INBOX, RedditUrlMatcher.classify("https://www.reddit.com/message/unread/"));
        assertEquals(RedditUrlType.SUBMIT, RedditUrlMatcher.classify("https://www.reddit.com/submit"));
        assertEquals(RedditUrlType.SUBMIT, RedditUrlMatcher.classify("https://www.reddit.com/r/pics/submit"));
        assertEquals(RedditUrlType.WIKI_PAGE, RedditUrlMatcher.classify("https://www.reddit.com/r/pics/wiki/index"));
        assertEquals(RedditUrlType.WIKI_PAGE, RedditUrlMatcher.classify("https://www.reddit.com/wiki/faq"));
        assertNull(RedditUrlMatcher.classify("https://www.reddit.com/wiki"));
    }

    /**
     * On the mod host, the number of segments after /mail chooses the type: one is a state, two a
     * conversation, and three a single message.
     */
    @Test
    public void modAndOldHostsAreNotSubredditSubdomains() {
        assertEquals(RedditUrlType.MODMAIL_STATE, RedditUrlMatcher.classify("https://mod.reddit.com/mail/inprogress"));
        assertEquals(RedditUrlType.MODMAIL_CONVERSATION, RedditUrlMatcher.classify("https://mod.reddit.com/mail/all/1a2b"));
        assertEquals(RedditUrlType.MODMAIL_MESSAGE, RedditUrlMatcher.classify("https://mod.reddit.com/mail/all/1a2b/3c4d"));
        // The old host keeps the normal path rules, and its bare root is a listing.
        assertEquals(RedditUrlType.COMMENTS, RedditUrlMatcher.classify("https://old.reddit.com/r/pics/comments/abc/"));
        assertEquals(RedditUrlType.REDDIT, RedditUrlMatcher.classify("https://old.reddit.com/"));
        // Any other subdomain is still a subreddit: its front page is that subreddit's listing.
        assertEquals(RedditUrlType.REDDIT, RedditUrlMatcher.classify("https://pics.reddit.com/"));
    }
}
