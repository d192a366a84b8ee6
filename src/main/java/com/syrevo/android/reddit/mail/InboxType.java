/*
 * Lists the inbox views, each pairing a path under the site's web root with a label string
 * resource. The constructor builds the base URI once per constant.
 */
package com.syrevo.android.reddit.mail;

import android.net.Uri;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.RedditUris;

public enum InboxType {
    ALL("message/inbox", R.string.inbox_all),
    UNREAD("message/unread", R.string.inbox_unread),
    MESSAGES("message/messages", R.string.inbox_messages),
    COMMENT_REPLIES("message/comments", R.string.inbox_comment_replies),
    POST_REPLIES("message/selfreply", R.string.inbox_post_replies),
    MENTIONS("message/mentions", R.string.inbox_username_mentions),
    SENT("message/sent", R.string.inbox_sent),
    MODERATOR_ALL("message/moderator/inbox", R.string.moderator_all),
    MODERATOR_UNREAD("message/moderator/unread", R.string.moderator_unread);

    private final Uri baseUri;
    private final int labelRes;
    InboxType(String path, int labelRes) {
        // path() replaces any path on the root URI, so each constant's URI is the root plus its
        // own path, e.g. UNREAD ends in message/unread.
        baseUri = RedditUris.WWW_URI.buildUpon().path(path).build();
        this.labelRes = labelRes;
    }
    public Uri getBaseUri() {
        return baseUri;
    }
    /**
     * withAppendedPath adds ".json" as a new path segment, so UNREAD becomes
     * .../message/unread/.json.
     */
    public Uri getJsonUri() {
        return Uri.withAppendedPath(baseUri, ".json");
    }
    public int getLabelRes() {
        return labelRes;
    }
}
