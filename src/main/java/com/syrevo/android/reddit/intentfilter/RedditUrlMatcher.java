/*
 * Decides whether a Uri is a reddit page and which RedditUrlType it is, returning null for hosts
 * or paths it does not handle. classify checks the host, rewrites a subreddit subdomain into an
 * "/r/name" path prefix, rejects reserved paths, then tests the patterns in a fixed order where
 * the first match wins. The sets and compiled patterns are built once in the static block and only
 * read afterwards.
 */
package com.syrevo.android.reddit.intentfilter;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.syrevo.android.reddit.links.RedditUrls;

import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RedditUrlMatcher {
    private static final String TAG = RedditUrlMatcher.class.getSimpleName();

    /**
     * Hosts accepted as reddit outright; any other host ending in ".reddit.com" is also accepted
     * unless it is a content host.
     */
    private static final HashSet<String> REDDIT_HOSTS;
    private static final HashSet<String> CONTENT_HOSTS;
    private static final HashSet<String> RESERVED_HOSTS;
    /**
     * Matched exactly by the set, so "/about" is rejected but "/about/" or "/about/team" is not.
     */
    private static final HashSet<String> RESERVED_PATHS;

    private static final Pattern SUBREDDIT_PATTERN;
    private static final Pattern COMMENTS_PATTERN;
    private static final Pattern SHORT_LINK_PATTERN;
    private static final Pattern COMMENTS_IN_SUBREDDIT_PATTERN;
    private static final Pattern USER_PATTERN;
    private static final Pattern MULTIREDDIT_PATTERN;
    private static final Pattern MESSAGE_COMPOSE_PATTERN;
    private static final Pattern SUBMIT_PATTERN;
    private static final Pattern MESSAGE_INBOX_PATTERN;
    private static final Pattern MODMAIL_PATTERN;
    private static final Pattern WIKI_PAGE_PATTERN;

    static {
        REDDIT_HOSTS = new HashSet<String>();
        REDDIT_HOSTS.add("reddit.com");
        REDDIT_HOSTS.add("www.reddit.com");
        REDDIT_HOSTS.add("api.reddit.com");
        REDDIT_HOSTS.add("oauth.reddit.com");
        REDDIT_HOSTS.add("np.reddit.com");
        REDDIT_HOSTS.add("redd.it");

        CONTENT_HOSTS = new HashSet<String>();
        CONTENT_HOSTS.add("static.reddit.com");
        CONTENT_HOSTS.add("thumbs.reddit.com");
        CONTENT_HOSTS.add("blog.reddit.com");
        CONTENT_HOSTS.add("code.reddit.com");

        RESERVED_HOSTS = new HashSet<String>();
        RESERVED_HOSTS.add("www.reddit.com");
        RESERVED_HOSTS.add("api.reddit.com");
        RESERVED_HOSTS.add("oauth.reddit.com");
        RESERVED_HOSTS.add("static.reddit.com");
        RESERVED_HOSTS.add("thumbs.reddit.com");
        RESERVED_HOSTS.add("blog.reddit.com");
        RESERVED_HOSTS.add("code.reddit.com");
        RESERVED_HOSTS.add("old.reddit.com");
        RESERVED_HOSTS.add("mod.reddit.com");

        RESERVED_PATHS = new HashSet<String>();
        RESERVED_PATHS.add("/about");
        RESERVED_PATHS.add("/advertising");
        RESERVED_PATHS.add("/blog");
        RESERVED_PATHS.add("/buttons");
        RESERVED_PATHS.add("/code");
        RESERVED_PATHS.add("/contact");
        RESERVED_PATHS.add("/prefs");
        RESERVED_PATHS.add("/rules");
        RESERVED_PATHS.add("/store");
        RESERVED_PATHS.add("/widget");
        RESERVED_PATHS.add("/wiki");

        // Group 1 is the subreddit name; the empty alternative lets "/r/pics" match, and
        // "/r/pics/top.json" matches too.
        SUBREDDIT_PATTERN = Pattern.compile("/r/([^/]+)(|/|/new|/controversial|/top|/saved|/rising|/gilded)(/?\\.json)?");
        // The embedded subreddit pattern takes groups 1 to 3, so the thread id is group 4; matches
        // "/r/pics/comments/abc12/title/" and "/comments/abc12".
        COMMENTS_PATTERN = Pattern.compile("(?:(?:"+SUBREDDIT_PATTERN.pattern()+")/?|/)comments/([a-z0-9]+)/?[^/]*/?(\\.json)?");
        // Matches "/abc12", "/tb/abc12" or "/comments/abc12", with the id in group 2.
        SHORT_LINK_PATTERN = Pattern.compile("/(tb/|comments/)?([a-z0-9]{2,})");
        // A single comment's permalink such as "/r/pics/comments/abc12/title/def34", with the
        // comment id in group 5.
        COMMENTS_IN_SUBREDDIT_PATTERN = Pattern.compile("(?:(?:"+SUBREDDIT_PATTERN.pattern()+")/?|/)comments/([a-z0-9]+)/[^/]+/([a-z0-9]+)(/?\\.json)?");
        // Group 2 is the user name, which cannot contain a dot or slash; "/u/bob" and
        // "/user/bob/submitted" both match.
        USER_PATTERN = Pattern.compile("/u(ser)?/([^./]+?)(/|/comments|/submitted)?(/?\\.json)?");
        // Matches "/me/m/funny" or "/u/bob/m/funny"; group 3 is the user name and group 4 the
        // multireddit name.
        MULTIREDDIT_PATTERN = Pattern.compile("/(me|u(ser)?/([^./]+))/m/([A-Za-z0-9_]+)");
        MESSAGE_COMPOSE_PATTERN = Pattern.compile("/message/compose/?");
        SUBMIT_PATTERN = Pattern.compile("(/r/[^/]+)?/submit/?");
        // "/message/inbox", "/message/unread", "/message/sent", ...; compose is tested first.
        MESSAGE_INBOX_PATTERN = Pattern.compile("/message/[a-z_]+/?");
        // New modmail: "/mail/{state}", then an optional conversation id and message id; group 2
        // is the conversation id and group 3 the message id.
        MODMAIL_PATTERN = Pattern.compile("/mail/[a-z_]+(/([a-z0-9]+)(/([a-z0-9]+))?)?/?");
        // "/r/pics/wiki/index", "/r/pics/wiki" or "/wiki/faq"; the bare "/wiki" is reserved.
        WIKI_PAGE_PATTERN = Pattern.compile("(/r/[^/]+)?/wiki(/.*)?");
    }

    public static RedditUrlType classify(Uri uri) {
        String host = uri.getHost();
        String path = uri.getPath();
        // Non-reddit hosts return null before the path is looked at.
        if (!isRedditHost(host)) {
            return null;
        }

        if (path == null) {
            path = "";
        }
        // For a host such as "pics.reddit.com" the path gets "/r/" plus the name RedditUrls
        // extracts, so it is matched like a www path.
        if (isSubredditHost(host)) {
            path = "/r/" + RedditUrls.getSubredditName(uri) + path;
        }

        // Runs after the rewrite, so a subreddit-subdomain path never equals a reserved one.
        if (!isNotReservedPath(path)) {
            return null;
        }

        Log.d(TAG, "trying to match path " + path);

        // Tested first because "/submit" would otherwise match SHORT_LINK_PATTERN and be taken for
        // a thread.
        if (SUBMIT_PATTERN.matcher(path).matches()) {
            return RedditUrlType.SUBMIT;

        // SHORT_LINK_PATTERN matches any threadid-like thing.
        } else if (SHORT_LINK_PATTERN.matcher(path).matches()
            || COMMENTS_PATTERN.matcher(path).matches()
            || COMMENTS_IN_SUBREDDIT_PATTERN.matcher(path).matches()) {
            return RedditUrlType.COMMENTS;

        } else if (!"".equals(path)
            && !"/".equals(path)
            && !SUBREDDIT_PATTERN.matcher(path).matches()) {
            if (MULTIREDDIT_PATTERN.matcher(path).matches()) {
                return RedditUrlType.MULTIREDDIT;

            } else if (USER_PATTERN.matcher(path).matches()) {
                return RedditUrlType.USER;

            } else if (MESSAGE_COMPOSE_PATTERN.matcher(path).matches()) {
                return RedditUrlType.MESSAGE_COMPOSE;

            } else if (MESSAGE_INBOX_PATTERN.matcher(path).matches()) {
                return RedditUrlType.MESSAGE_INBOX;

            } else if (WIKI_PAGE_PATTERN.matcher(path).matches()) {
                return RedditUrlType.WIKI_PAGE;
            }

            Matcher modmail = MODMAIL_PATTERN.matcher(path);
            if (modmail.matches()) {
                // "/mail/all/abc1/def2" gives MODMAIL_MESSAGE, "/mail/all/abc1"
                // MODMAIL_CONVERSATION and "/mail/all" MODMAIL_STATE.
                return modmail.group(3) != null ? RedditUrlType.MODMAIL_MESSAGE
                        : modmail.group(2) != null ? RedditUrlType.MODMAIL_CONVERSATION
                        : RedditUrlType.MODMAIL_STATE;
            }

        } else {
            return RedditUrlType.REDDIT;
        }

        return null;
    }

    public static RedditUrlType classify(String url) {
        return classify(Uri.parse(url));
    }

    public static boolean isRedditHost(String host) {
        if (host == null) {
            return false;
        } else if (CONTENT_HOSTS.contains(host)) {
            // content hosts are never treated as reddit pages
            return false;
        } else if (REDDIT_HOSTS.contains(host)) {
            return true;
        } else {
            // Any other subdomain, such as "fr.reddit.com", is accepted; "redd.it" is accepted
            // only through REDDIT_HOSTS.
            return host.endsWith(".reddit.com");
        }
    }

    public static boolean isRedditUri(Uri uri) {
        return uri != null && isRedditHost(uri.getHost());
    }

    public static boolean isSubredditHost(String host) {
        return !TextUtils.isEmpty(host)
            && !(RESERVED_HOSTS.contains(host))
            && host.endsWith(".reddit.com")
            && host.substring(0, host.lastIndexOf(".reddit.com")).length() >= 3;
    }

    private static boolean isNotReservedPath(String path) {
        return !(RESERVED_PATHS.contains(path));
    }
}
