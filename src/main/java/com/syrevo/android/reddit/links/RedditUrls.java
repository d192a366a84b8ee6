package com.syrevo.android.reddit.links;

import android.net.Uri;
import androidx.core.util.Pair;
import android.text.TextUtils;

import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.comments.CommentQueryParams;
import com.syrevo.android.reddit.intentfilter.RedditUrlMatcher;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.LabeledMulti;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Utilities for working with Reddit URIs
 *
 */

public class RedditUrls {

    /**
     * Single letters that fixImgurPathUri removes just before the extension of a direct Imgur
     * path.
     */
    private static final HashSet<Character> sortLetters = new HashSet<>();

    static {
        sortLetters.add('s');
        sortLetters.add('b');
        sortLetters.add('t');
        sortLetters.add('m');
        sortLetters.add('l');
        sortLetters.add('h');
        sortLetters.add('v');
    }
    
    /**
     * Compares 2 Uris for equality without throwing on null.
     * 
     * @param u1 A Uri or null
     * @param u2 A Uri or null
     * @return true if both are null or Uri.equals(Uri) returns true
     */
    public static boolean urisEqual(Uri u1, Uri u2) {
        if (u1 != null && u2 != null) {
            return u1.equals(u2);
        } else if (u1 == null && u2 == null) {
            return true;
        } else {
            return false;
        }
    }
    
    public static Uri normalizeUri(Uri url) {
        url = Uri.parse(org.apache.commons.lang3.StringUtils.trim(url.toString()));

        // removes a slash before http
        String normalized = url.toString();
        // The length check keeps substring(0, 5) from throwing on strings shorter than five
        // characters.
        if (normalized.length() >= 5 && "/http".equalsIgnoreCase(normalized.substring(0, 5)))
            url = Uri.parse(normalized.substring(1));
        
        // fixes the scheme so "http" is lowercase
        if ("http".equalsIgnoreCase(url.getScheme()))
            url = url.buildUpon().scheme("http").build();
        if ("https".equalsIgnoreCase(url.getScheme()))
            url = url.buildUpon().scheme("https").build();

        // mailto Uris never have an authority, so they are excluded here.
        if (!isMailto(url) && url.getAuthority() == null) {
             url = url.buildUpon().scheme("https").authority("www.reddit.com").build();
        }

        return url;
    }
    
    /**
     * Null or empty input gives null. A leading "/" is resolved against RedditUris.WWW_URI before
     * conversion.
     */
    public static Uri parseApiUrl(String url) {
        Uri uri;
        if (TextUtils.isEmpty(url)) {
            uri = null;
        } else if (url.startsWith("/")) {
            uri = toApiUri(Uri.parse(RedditUris.WWW_URI.toString() + url));
        } else {
            uri = toApiUri(Uri.parse(url));
        }
        return uri;
    }

    public static Uri toApiUri(Uri reddit) {
        String path = reddit.getPath();
        String prefix = "";

        // A null path becomes empty. "/tb/abc" becomes "/comments/abc", replacing only the first
        // "/tb/". A one-segment path "/abc" becomes "/comments/abc".
        if (path == null) {
            path = "";
        } else if (path.startsWith("/tb/")) {
            path = path.replaceFirst("/tb/", "/comments/");
        } else if (reddit.getPathSegments().size() == 1) {
            path = "/comments" + path;
        }

        // Subreddit subdomains like name.reddit.com become /r/name paths
        if (RedditUrlMatcher.isSubredditHost(reddit.getHost())) {
            String subreddit = getSubredditName(reddit);
            prefix = "/r/" + subreddit;
        }
        Uri.Builder uri = new Uri.Builder()
                .scheme("https")
                .authority("api.reddit.com")
                .path(prefix + path);
        // encodedQuery takes the text as already escaped, so the query is not encoded a second
        // time.
        if (reddit.getEncodedQuery() == null)
            return uri.build();
        else
            return uri.encodedQuery(reddit.getEncodedQuery()).build();
    }
    
    
    
    /**
     * Builds an https Uri with the path, query and fragment of the given Uri,
     * using www.reddit.com as the authority for Reddit hosts or when none is set
     * 
     * Transforms subreddit subdomain Uris to /r/ Uris
     * Transforms /me/m/ multi-reddit Uris to /user/name/m/ Uris when logged in
     * Strips .json suffix
     * 
     * @param uri  A Reddit Uri
     * @return  The equivalent normalized Reddit Uri
     */
    public static Uri normalizeWebUri(Uri uri) {
        String authority = uri.getAuthority();
        String host = uri.getHost();
        if (authority == null || RedditUrlMatcher.isRedditHost(host)) {
            authority = "www.reddit.com";
        }

        String path = uri.getPath();
        if (path == null) {
            path = "";
        }

        // Tested on the original path, and the last five characters are cut from the finished
        // path. For example, "pics.reddit.com/top.json" becomes "/r/pics/top".
        boolean isJson = path.endsWith(".json");

        // Turn a subreddit subdomain into a /r/ path
        if (RedditUrlMatcher.isSubredditHost(host)) {
            String subreddit = getSubredditName(uri);
            path = "/r/" + subreddit + path;
        }
        
        // Fix a multi-reddit uri that was originally /me/m
        if (path.startsWith("/me/m/") && AppSettings.getInstance().isLoggedIn()) {
            // The path starts with "/me/m/", so the first "me" is the one after the slash. The
            // result is "/user/<username>/m/...".
            path = path.replaceFirst("me", "user/" + AppSettings.getInstance().getUsername());
        }
        
        return new Uri.Builder()
            .scheme("https")
            .authority(authority)
            .path(isJson ? path.substring(0, path.length() - 5) : path)
            .encodedQuery(uri.getEncodedQuery())
            .encodedFragment(uri.getEncodedFragment())
            .build();
    }
    
    /**
     * Null or empty input gives null; any other string is passed to normalizeWebUri.
     */
    public static Uri parseWebUri(String url) {
        Uri uri;
        if (TextUtils.isEmpty(url)) {
            uri = null;
        } else {
            uri = normalizeWebUri(Uri.parse(url));            
        }
        return uri;
    }
    
    /**
     * Guesses a subreddit name from a subreddit subdomain or a /r/ path
     * @param  reddit  A Reddit Uri
     * @return Subreddit name, or null if not on a subreddit page
     */
    public static String getSubredditName(Uri reddit) {
        String subreddit = null;
        String host = reddit.getHost();
        if (RedditUrlMatcher.isSubredditHost(host)) {
            // The name is everything before the last ".reddit.com", e.g. "pics.reddit.com" gives
            // "pics".
            subreddit = host.substring(0, host.lastIndexOf(".reddit.com"));
        } else {
            // Handle remaining URLs of the format
            // https://reddit.com/r/android/qwerty
            List<String> pathSegments = reddit.getPathSegments();
            if (pathSegments != null && pathSegments.size() >= 2
                    && "r".equals(pathSegments.get(0))) {
                subreddit = pathSegments.get(1);
                // Removes a ".json" suffix on the name segment, e.g. "/r/pics.json" gives "pics".
                if (subreddit.endsWith(".json")) {
                    subreddit = subreddit.substring(0, subreddit.length() - 5);
                }
            }
        }
        return subreddit;
    }
    
    /**
     * Finds equivalent www.reddit.com URI for the specified subreddit name or path
     * @param   name A raw subreddit name, e.g., "funny"
     *               or a Reddit subreddit path, e.g., "/r/news"
     * @return  A www.reddit.com Uri with the subreddit part normalized
     */
    public static Uri subredditUri(String name) {
        Uri subreddit;
        name = org.apache.commons.lang3.StringUtils.trim(name);
        if (TextUtils.isEmpty(name)) {
            subreddit = RedditUris.WWW_URI;
        } else {
            // Accepts "r/news" and "/r/news". appendPath escapes the remainder, so any further
            // slash stays inside one segment as %2F.
            if (name.startsWith("r/")) {
                name = name.substring(2);
            }
            if (name.startsWith("/r/")) {
                name = name.substring(3);
            }

            subreddit = new Uri.Builder()
                .scheme("https")
                .authority("www.reddit.com")
                .appendPath("r")
                .appendPath(name)
                .build();
        }
        
        return subreddit;
    }
    
    /**
     * 
     * @param   name A raw subreddit name, e.g., "funny"
     *               or a Reddit subreddit path, e.g., "/r/news"
     * @return  An api.reddit.com Uri with the subreddit part normalized
     */
    public static Uri subredditApiUri(String name) {
        Uri subreddit;
        name = org.apache.commons.lang3.StringUtils.trim(name);
        if (TextUtils.isEmpty(name)) {
            // An empty name gives the API root, not a subreddit Uri.
            subreddit = RedditUris.API_ROOT_URI;
        } else {
            // Reuses subredditUri and swaps only the authority, so both Uris share the same path.
            subreddit = subredditUri(name).buildUpon()
                    .authority("api.reddit.com")
                    .build();
        }
        
        return subreddit;
    }

    /**
     * Returns the multi name for "/api/multi/me/m/x", "/api/multi/u.../y/m/x", "/me/m/x",
     * "/u/y/m/x" or "/user/y/m/x". Any other path gives null.
     */
    public static String getMultiName(Uri uri) {
        String multiName = null;
        String path = uri.getPath();
        List<String> segments = uri.getPathSegments();
        if (path != null && segments != null) {
            int segmentsCount = segments.size();
            // Every branch below reads segment 2 or later, so fewer than three segments can never
            // match.
            if (segmentsCount < 3) {
                // Ignore: too few segments anyway. Return the default null.
            } else if (path.startsWith("/api/multi/me/m/") && segmentsCount >= 5) {
                // Is in a format like "/api/multi/me/m/name"?
                multiName = segments.get(4);
            } else if (path.startsWith("/api/multi/u") && segmentsCount >= 6) {
                // Is in a format like "/api/multi/user/name/m/name2"?
                multiName = segments.get(5);
            } else if (path.startsWith("/me/m/")) {
                // Is in a format like "/me/m/name"?
                multiName = segments.get(2);
            } else {
                // Here segment 0 must be "u" or "user" and segment 2 must be "m", and a fourth
                // segment must hold the name.
                String secondSegment = segments.get(0);
                String multiSegment = segments.get(2);
                if (segmentsCount >= 4
                        && ("u".equals(secondSegment) || "user".equals(secondSegment))
                        && "m".equals(multiSegment)) {
                    // Is in a format like "/u/name/m/name2" or "/user/name/m/name2"?
                    multiName = segments.get(3);
                }
            }
        }
        return multiName;
    }

    public static boolean isMultiUri(Uri uri) {
        return getMultiName(uri) != null;
    }

    /**
     * Gets the multi path, using /me for multis of the logged-in user.
     *
     * @return the multi path.
     */
    public static String getMultiPathForUser(LabeledMulti m) {
        String userPath;
        if (AppSettings.getInstance().isLoggedIn()) {
            String loggedUser = AppSettings.getInstance().getUsername().toLowerCase(Locale.ENGLISH);
            if (m.getPath().toLowerCase(Locale.ENGLISH).startsWith("/user/" + loggedUser + "/")) {
                // The regex replaces only the first "/user/<segment>", so the rest of the path
                // keeps its original case.
                userPath = m.getPath().replaceFirst("/user/[^/]+", "/me");
            } else {
                userPath = m.getPath();
            }
        } else {
            userPath = getMultiPath(m);
        }
        return userPath;
    }

    public static String getMultiPath(LabeledMulti m) {
        String s;
        // Reverses getMultiPathForUser. "/me/..." expands to "/user/<username>/..." only when
        // logged in; otherwise the path is returned as is.
        if (AppSettings.getInstance().isLoggedIn() && m.getPath().startsWith("/me/")) {
            s = m.getPath().replaceFirst("/me", "/user/" + AppSettings.getInstance().getUsername());
        } else {
            s = m.getPath();
        }
        return s;
    }

    public static String getRelativeMultiPath(LabeledMulti m) {
        String s = getMultiPath(m);
        // Removes a single leading slash so the path can be used as relative.
        return s.startsWith("/") ? s.substring(1) : s;
    }

    public static Uri getMultiApiUri(LabeledMulti m) {
        // appendEncodedPath keeps the slashes of the relative multi path, so each part goes
        // after "api/multi" as its own segment.
        return RedditUris.API_URI.buildUpon()
                .appendPath("api")
                .appendPath("multi")
                .appendEncodedPath(RedditUrls.getRelativeMultiPath(m))
                .build();
    }

    /**
     * Keeps scheme, authority and path, and drops the query and fragment.
     */
    public static Uri getBaseUri(Uri uri) {
        return new Uri.Builder()
                .scheme(uri.getScheme())
                .encodedAuthority(uri.getEncodedAuthority())
                .encodedPath(uri.getEncodedPath())
                .build();
    }

    public static Uri buildRedditUri(String relativeUrl) {
        // relativeUrl must not be null and must already be percent-encoded. appendEncodedPath does
        // not escape it, and its slashes split segments.
        if (relativeUrl.startsWith("/")) {
            relativeUrl = relativeUrl.substring(1);
        }
        return RedditUris.WWW_URI.buildUpon()
                .appendEncodedPath(relativeUrl)
                .build();
    }

    public static Uri buildApiUri(String relativeUrl) {
        return buildRedditUri(relativeUrl).buildUpon()
                .authority("api.reddit.com")
                .build();
    }

    /**
     * Unlike relativeUrl, path is escaped and appended as a single segment.
     */
    public static Uri buildRedditPathUri(String relativeUrl, String path) {
        if (relativeUrl.startsWith("/")) {
            relativeUrl = relativeUrl.substring(1);
        }
        return RedditUris.WWW_URI.buildUpon()
                .appendEncodedPath(relativeUrl)
                .appendPath(path)
                .build();
    }

    /**
     * Builds "/r/<context>/comments/<link>/z/<id>" on WWW_URI. The "r/<context>" part is left out
     * when the context is "promos".
     */
    public static Uri getCommentUri(CommentThing c) {
        final String subreddit = c.getContext();
        final String link = RedditIdUtils.stripKindPrefix(c.getLinkId());
        final String id = c.getId();
        Uri.Builder b = RedditUris.WWW_URI.buildUpon();
        if (!"promos".equals(subreddit)) {
            b.appendPath("r").appendPath(subreddit);
        }
        return b.appendPath("comments")
                .appendPath(link)
                .appendPath("z")
                .appendPath(id)
                .build();
    }
    public static Uri getCommentApiUri(CommentThing c) {
        return getCommentUri(c).buildUpon()
                .authority("api.reddit.com")
                .build();
    }
    public static Uri getCommentAltUri(CommentThing c) {
        final String parent = RedditIdUtils.stripKindPrefix(c.getParentId());
        // String.replace swaps every occurrence of the comment id in the Uri text for the parent
        // id, not only the last segment.
        return Uri.parse(getCommentUri(c).toString().replace(c.getId(), parent));
    }
    public static Uri getCommentAltApiUri(CommentThing c) {
        return getCommentAltUri(c).buildUpon()
                .authority("api.reddit.com")
                .build();
    }

    /**
     * Appends every path segment of url except the last to WWW_URI, dropping the host, query and
     * fragment. For example, "/r/a/comments/b" gives ".../r/a/comments". A path of one segment or
     * none gives WWW_URI.
     */
    public static Uri getParentPathUri(String url) {
        List<String> segments = Uri.parse(url).getPathSegments();
        Uri.Builder b = RedditUris.WWW_URI.buildUpon();
        if (segments != null) {
            for (int i = 0, size = segments.size(); i < size - 1; i++) {
                b.appendPath(segments.get(i));
            }
        }
        return b.build();
    }
    public static Uri getParentApiUri(String url) {
        return getParentPathUri(url).buildUpon()
                .authority("api.reddit.com")
                .build();
    }

    public static Uri getCommentsUri(String subreddit, String commentId) {
        final String id = RedditIdUtils.stripKindPrefix(commentId);
        return RedditUris.WWW_URI.buildUpon()
                .appendPath("r").appendPath(subreddit)
                .appendPath("comments")
                .appendPath(id)
                .build();
    }
    public static Uri getCommentsApiUri(String subreddit, String commentId) {
        return getCommentsUri(subreddit, commentId).buildUpon()
                .authority("api.reddit.com")
                .build();
    }

    /**
     * Collects every value of each key in CommentQueryParams.QUERY_KEYS, in key order, keeping
     * repeated keys. All other parameters are dropped.
     */
    public static List<Pair<String, String>> getQueryParams(Uri uri) {
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        for (String key : CommentQueryParams.QUERY_KEYS) {
            if (uri.getQueryParameter(key) != null) {
                for (String value : uri.getQueryParameters(key)) {
                    params.add(new Pair<>(key, value));
                }
            }
        }
        return params;
    }

    public static boolean isCommentsUri(Uri uri) {
        // A link to a single comment (the comments screen's direct comment link). Normalizing first
        // turns subdomain hosts into /r/ paths. The test then accepts "/r/s/comments/id/slug/cid"
        // (six or more segments) or "/comments/id/slug/cid" (four or more).
        List<String> segments = normalizeWebUri(uri).getPathSegments();
        return segments != null
                && ((segments.size() >= 6 && "r".equals(segments.get(0)) && "comments".equals(segments.get(2)))
                || (segments.size() >= 4 && "comments".equals(segments.get(0))));
    }

    public static Uri stripAfterParam(Uri uri) {
        // The pattern matches the text "after=" up to and including the next "&", or
        // to the end of the encoded query.
        if (!TextUtils.isEmpty(uri.getQuery()) && uri.getQueryParameter("after") != null) {
            return uri.buildUpon()
                    .encodedQuery(uri.getEncodedQuery().replaceAll("after=.*?(&|$)", ""))
                    .build();
        }
        return uri;
    }

    public static boolean isMailto(Uri uri) {
        return uri != null && "mailto".equals(uri.getScheme());
    }

    /**
     * Generates a reddit message compose URI
     *
     * @param to  the username
     * @param subject  the subject
     * @param body  the message body
     * @return a valid Uri
     */
    public static Uri composeMessageUri(String to, String subject, String body) {
        Uri.Builder b = RedditUris.WWW_URI.buildUpon()
                .appendPath("message")
                .appendPath("compose");
        if (!TextUtils.isEmpty(to)) {
            b.appendQueryParameter("to", to);
        }
        if (!TextUtils.isEmpty(subject)) {
            b.appendQueryParameter("subject", subject);
        }
        if (!TextUtils.isEmpty(body)) {
            b.appendQueryParameter("message", body);
        }
        return b.build();
    }

    /**
     * True for any Imgur or qkme host, whatever the path, or for a direct image extension on any
     * host.
     */
    public static boolean isImageUri(Uri uri) {
        return isImgurUri(uri) || isQkmeUri(uri) || isDirectImageUri(uri);
    }

    public static boolean isImgurUri(Uri uri) {
        if (uri != null) {
            String host = uri.getHost();
            return (host != null && (host.equals("imgur.com") || host.endsWith(".imgur.com")));
        }
        return false;
    }

    /**
     * Checks only the first path segment and not the host. isImgurImage and isPlainImageUri
     * combine it with host checks.
     */
    public static boolean isImgurAlbumUri(Uri uri) {
        if (uri != null) {
            List<String> pathSegments = uri.getPathSegments();
            if (pathSegments != null && !pathSegments.isEmpty()) {
                return "a".equals(pathSegments.get(0));
            }
        }
        return false;
    }

    public static boolean isImgurGalleryUri(Uri uri) {
        if (uri != null) {
            List<String> pathSegments = uri.getPathSegments();
            if (pathSegments != null && !pathSegments.isEmpty()) {
                return "gallery".equals(pathSegments.get(0));
            }
        }
        return false;
    }

    /**
     * A comma in the first segment rules the link out of isImgurImage and isPlainImageUri.
     */
    private static boolean hasCommaInPath(Uri uri) {
        if (uri != null) {
            List<String> pathSegments = uri.getPathSegments();
            if (pathSegments != null && !pathSegments.isEmpty()) {
                return pathSegments.get(0).contains(",");
            }
        }
        return false;
    }

    public static boolean isImgurImage(Uri uri) {
        return isImgurUri(uri) && !isImgurAlbumUri(uri) && !isImgurGalleryUri(uri) && !hasCommaInPath(uri);
    }

    public static boolean isImgurGif(Uri uri) {
        if (isImgurUri(uri)) {
            String last = uri.getLastPathSegment();
            if (last != null) {
                last = last.toLowerCase(Locale.ENGLISH);
                return last.endsWith(".gif");
            }
        }
        return false;
    }

    /**
     * Requires an Imgur single-image path that ends in .mp4 or .webm.
     */
    public static boolean isImgurVideo(Uri uri) {
        return isImgurImage(uri) && isDirectVideoUri(uri);
    }

    public static boolean isImgurGifv(Uri uri) {
        if (isImgurImage(uri)) {
            String last = uri.getLastPathSegment();
            if (last != null) {
                last = last.toLowerCase(Locale.ENGLISH);
                return last.endsWith(".gifv");
            }
        }
        return false;
    }

    public static boolean isMinusUri(Uri uri) {
        if (uri != null) {
            String host = uri.getHost();
            return (host != null && (host.equals("minus.com") || host.endsWith(".minus.com")
                    || host.equals("min.us") || host.endsWith(".min.us")));
        }
        return false;
    }

    public static boolean isQkmeUri(Uri uri) {
        if (uri != null) {
            String host = uri.getHost();
            return (host != null && (host.equals("qkme.me") || host.endsWith(".qkme.me")
                    || host.endsWith(".quickmeme.com")));
        }
        return false;
    }

    public static boolean isDirectImageUri(Uri uri) {
        // Wikimedia "/File:" pages end in the file's extension but are not the file itself, so
        // they are excluded.
        if (uri != null && !isWikimediaFile(uri)) {
            String path = uri.getPath();
            if (path != null) {
                path = path.toLowerCase(Locale.ENGLISH);
                // Compared on the lowercased path, so ".JPG" matches too. The query is never
                // looked at.
                return (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".png") || path.endsWith(".gif"));
            }
        }
        return false;
    }

    public static boolean isDirectVideoUri(Uri uri) {
        if (uri != null && !isWikimediaFile(uri)) {
            String path = uri.getPath();
            if (path != null) {
                path = path.toLowerCase(Locale.ENGLISH);
                return (path.endsWith(".mp4") || path.endsWith(".webm"));
            }
        }
        return false;
    }

    public static boolean isPlainImageUri(Uri uri) {
        return isImageUri(uri) && !isImgurAlbumUri(uri) && !isImgurVideo(uri) && !isImgurGalleryUri(uri)
                && !isImgurGifv(uri) && !hasCommaInPath(uri) && !isWikimediaFile(uri);
    }

    /**
     * Converts {@code uri} into a direct image URI.
     * For example, Imgur page links are converted into image links like "i.imgur.com/0000000.jpg".
     *
     * @param uri  a Uri that is a link to an image host. Cannot be null.
     * @return a Uri that links directly to an image, or {@code uri} if it cannot be converted.
     */
    public static Uri toDirectImageUri(Uri uri) {
        // First check if we already have a direct image URI
        if (!isDirectImageUri(uri)) {
            // All Imgur images including GIFs can be converted to a
            // ".jpg" image, except for ".gifv" videos.
            if (isImgurImage(uri) && !isImgurGifv(uri)) {
                // Keeps only the last segment plus ".jpg", so "imgur.com/x/abc" becomes
                // "i.imgur.com/abc.jpg". The query is kept.
                uri = uri.buildUpon()
                        .authority("i.imgur.com")
                        .path(uri.getLastPathSegment() + ".jpg")
                        .build();
            } else if (isQkmeUri(uri)) {
                // Same rewrite for qkme: "qkme.me/abc" becomes "i.qkme.me/abc.jpg".
                uri = uri.buildUpon()
                        .authority("i.qkme.me")
                        .path(uri.getLastPathSegment() + ".jpg")
                        .build();
            }
        }
        return uri;
    }

    public static boolean isAnimatedImageUri(Uri uri) {
        return isImgurGifv(uri) || isImgurGif(uri) || isImgurVideo(uri);
    }

    // Removes a one-letter suffix before the extension of a direct Imgur image path.
    public static Uri fixImgurPathUri(Uri uri) {
        if (isImgurUri(uri) && isDirectImageUri(uri)) {
            String path = uri.getPath();
            // Needs the first dot at index 9 and a listed letter at index 8. For example,
            // "/1234567s.jpg" becomes "/1234567.jpg".
            if (path.indexOf('.') == 9 && sortLetters.contains(path.charAt(8))) {
                uri = uri.buildUpon()
                        .path(path.substring(0, 8) + path.substring(9))
                        .build();
            }
        }
        return uri;
    }

    /**
     * Keeps the last two labels, so "i.imgur.com" gives "imgur.com". A name with no dot is
     * returned unchanged.
     */
    public static String getRootDomain(String domain) {
        if (domain == null) {
            return null;
        }
        String[] parts = domain.split("\\.");
        if (parts.length >= 2) {
            domain = parts[parts.length - 2] + '.' + parts[parts.length - 1];
        }
        return domain;
    }

    /**
     * Removes only the first label, so "i.imgur.com" gives "imgur.com" and "imgur.com" gives
     * "com". A name with no dot, or one ending right after its first dot, is unchanged.
     */
    public static String stripFirstSubdomain(String domain) {
        if (domain == null) {
            return null;
        }
        String[] parts = domain.split("\\.", 2);
        if (parts.length == 2 && !TextUtils.isEmpty(parts[1])) {
            domain = parts[1];
        }
        return domain;
    }

    public static boolean isGfycatUri(Uri uri) {
        if (uri != null) {
            String host = uri.getHost();
            return (host != null && (host.equals("gfycat.com") || host.endsWith(".gfycat.com")));
        }
        return false;
    }
    /**
     * True only when there is exactly one non-empty path segment.
     */
    public static boolean isGfycatNamePage(Uri uri) {
        if (isGfycatUri(uri)) {
            List<String> pathSegments = uri.getPathSegments();
            return (pathSegments != null && pathSegments.size() == 1
                    && !TextUtils.isEmpty(pathSegments.get(0)));
        }
        return false;
    }
    public static String getGfycatId(Uri uri) {
        String id = null;
        if (isGfycatUri(uri)) {
            List<String> pathSegments = uri.getPathSegments();
            if (pathSegments != null && !pathSegments.isEmpty()) {
                // Cuts the first segment at its first "-", then at its first ".", e.g.
                // "Name-mobile.mp4" gives "Name".
                id = pathSegments.get(0).replaceAll("-.*", "").replaceAll("\\..*", "");
            }
        }
        return id;
    }

    public static boolean isGifUri(Uri uri) {
        if (uri != null) {
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                path = path.toLowerCase(Locale.ENGLISH);
                return (path.endsWith(".gif") || path.endsWith(".gifv"));
            }
        }
        return false;
    }

    public static boolean isPdfUri(Uri uri) {
        if (uri != null) {
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                path = path.toLowerCase(Locale.ENGLISH);
                return path.endsWith(".pdf");
            }
        }
        return false;
    }

    /**
     * getPath must not be null. Any extension other than .png or .gif gives image/jpeg.
     */
    public static String getImageMimeType(Uri uri) {
        String path = uri.getPath().toLowerCase(Locale.ENGLISH);
        return path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif" : "image/jpeg";
    }

    public static String getVideoMimeType(Uri uri) {
        String path = uri.getPath().toLowerCase(Locale.ENGLISH);
        // Any extension other than .webm gives video/mp4.
        return path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".webm") ? "video/webm" : "video/mp4";
    }

    public static boolean isNpRedditUrl(String url) {
        // Matches only the exact host np.reddit.com.
        return !TextUtils.isEmpty(url) && "np.reddit.com".equals(Uri.parse(url).getHost());
    }

    public static boolean isWikimediaFile(Uri uri) {
        if (uri != null) {
            String host = uri.getHost();
            if (host != null && (host.equals("wikipedia.org") || host.endsWith(".wikipedia.org")
                    || host.equals("wikimedia.org") || host.endsWith(".wikimedia.org"))) {
                String path = uri.getPath();
                if (path != null && path.contains("/File:")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True for a mail click-tracking link (click.redditmail.com), whose target sits URL-encoded in
     * the path segment after "CL0".
     */
    public static boolean isRedirect(Uri uri) {
        return uri != null && uri.getHost() != null && uri.getHost().endsWith("redditmail.com");
    }

    /**
     * Returns the target of a mail click-tracking link, or null when the link holds none.
     */
    public static Uri unwrapRedirect(Uri uri) {
        List<String> segments = uri.getPathSegments();
        int index = segments.indexOf("CL0");
        if (index >= 0 && index + 1 < segments.size() && !TextUtils.isEmpty(segments.get(index + 1))) {
            return Uri.parse(segments.get(index + 1));
        }
        return null;
    }

    /**
     * True for a deep-link tracking host (reddit.app.link and other *.app.link hosts).
     */
    public static boolean isTrackingLink(Uri uri) {
        String host = uri.getHost();
        return host != null && (host.equals("app.link") || host.endsWith(".app.link"));
    }

    /**
     * True for a link to a reddit page that the app can open itself.
     */
    public static boolean isAppLink(Uri uri) {
        return RedditUrlMatcher.isRedditUri(uri);
    }

    /**
     * Rewrites "/u/name..." and "/user/name..." links to "/user/name..." on the web host. Returns
     * null when the link is no user path.
     */
    public static Uri normalizeUserPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2 || !("u".equals(segments.get(0)) || "user".equals(segments.get(0)))
                || TextUtils.isEmpty(segments.get(1))) {
            return null;
        }
        Uri.Builder builder = RedditUris.WWW_URI.buildUpon().path("user");
        for (int i = 1; i < segments.size(); i++) {
            builder.appendPath(segments.get(i));
        }
        return builder.encodedQuery(uri.getEncodedQuery()).build();
    }

    /*
     * API endpoints of the post and moderation actions that SubmissionRequestService sends.
     */

    public static Uri getDeleteThingApiUri() {
        return Uri.withAppendedPath(RedditUris.API_PATH_URI, "del");
    }

    public static Uri getMarkThingNsfwApiUri() {
        return Uri.withAppendedPath(RedditUris.API_PATH_URI, "marknsfw");
    }

    public static Uri getUnmarkThingNsfwApiUri() {
        return Uri.withAppendedPath(RedditUris.API_PATH_URI, "unmarknsfw");
    }

    public static Uri getDistinguishThingApiUri() {
        return RedditUris.API_PATH_URI.buildUpon().appendPath("distinguish").appendPath("yes").build();
    }

    public static Uri getUndistinguishThingApiUri() {
        return RedditUris.API_PATH_URI.buildUpon().appendPath("distinguish").appendPath("no").build();
    }

    /**
     * Spam and remove share one endpoint; the spam flag tells them apart.
     */
    public static Uri getSpamApiUri() {
        return Uri.withAppendedPath(RedditUris.API_PATH_URI, "remove");
    }

    public static Uri getRemoveApiUri() {
        return Uri.withAppendedPath(RedditUris.API_PATH_URI, "remove");
    }

    public static Uri getLockThingApiUri() {
        return Uri.withAppendedPath(RedditUris.API_PATH_URI, "lock");
    }

    public static Uri getUnlockThingApiUri() {
        return Uri.withAppendedPath(RedditUris.API_PATH_URI, "unlock");
    }

    public static Uri getToggleInboxRepliesApiUri() {
        return Uri.withAppendedPath(RedditUris.API_PATH_URI, "sendreplies");
    }

    public static Uri getToggleContestModeApiUri() {
        return Uri.withAppendedPath(RedditUris.API_PATH_URI, "set_contest_mode");
    }

    public static Uri getStickyPostApiUri() {
        return Uri.withAppendedPath(RedditUris.API_PATH_URI, "set_subreddit_sticky");
    }

    /**
     * The video id of a YouTube link: youtube.com/watch?v=ID, youtu.be/ID, or the /embed/,
     * /shorts/ and /v/ forms on youtube.com. Null for any other link.
     */
    public static String getYouTubeVideoId(Uri uri) {
        if (uri == null || uri.getHost() == null) {
            return null;
        }
        final String host = uri.getHost().toLowerCase(Locale.ENGLISH);
        final List<String> segments = uri.getPathSegments();
        String id = null;
        if (host.equals("youtu.be")) {
            id = segments.isEmpty() ? null : segments.get(0);
        } else if (host.equals("youtube.com") || host.endsWith(".youtube.com")) {
            if (segments.size() == 1 && "watch".equals(segments.get(0))) {
                id = uri.isHierarchical() ? uri.getQueryParameter("v") : null;
            } else if (segments.size() >= 2 && ("embed".equals(segments.get(0))
                    || "shorts".equals(segments.get(0)) || "v".equals(segments.get(0)))) {
                id = segments.get(1);
            }
        }
        return TextUtils.isEmpty(id) ? null : id;
    }

    /** An http or https link with a host. */
    public static boolean isValidWebUri(Uri uri) {
        return uri != null && ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))
                && !TextUtils.isEmpty(uri.getHost());
    }

}
