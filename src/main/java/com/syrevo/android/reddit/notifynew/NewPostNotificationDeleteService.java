/*
 * Handles the delete action of a new-post notification by updating that subreddit's row in the
 * new-post subscriptions provider. The intent's data URI is classified. A subreddit link wipes the
 * stored titles, URLs, seen URLs and unread count. A comments link reads the row's seen URLs and
 * unread count, appends the link to the seen list, and lowers the count by one. If only one post
 * was unread, it clears the row instead. All provider access is synchronous and runs on the
 * service's worker thread.
 */
package com.syrevo.android.reddit.notifynew;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.syrevo.android.reddit.intentfilter.RedditUrlType;
import com.syrevo.android.reddit.intentfilter.RedditUrlMatcher;
import com.syrevo.android.reddit.links.RedditUrls;

/**
 * {@link Intent} service handling the delete intent for New Post
 * notifications. A subreddit link clears all notifications for that
 * subreddit. A comments link marks that post as seen and decrements
 * the subreddit's unread count, clearing everything when it was the last one.
 */
public class NewPostNotificationDeleteService extends IntentService {

    public NewPostNotificationDeleteService() {
        super("NewPostNotificationDeleteService");
    }

    /**
     * Nulls the notification text columns and sets the unread count to 0 for every row whose
     * subreddit equals the argument. The provider declares the subreddit column COLLATE NOCASE, so
     * "Android" also matches "android".
     */
    private void clearSubredditNotifications(String subreddit) {
        final ContentValues values = new ContentValues();
        values.put(SubredditNewPostSubscriptionsProvider.COL_TITLES, (String) null);
        values.put(SubredditNewPostSubscriptionsProvider.COL_URLS, (String) null);
        values.put(SubredditNewPostSubscriptionsProvider.COL_SEENURLS, (String) null);
        values.put(SubredditNewPostSubscriptionsProvider.COL_UNREADCOUNT, 0);
        getContentResolver().update(NewPostSubscriptionsUri.getContentUri(), values,
                SubredditNewPostSubscriptionsProvider.COL_SUBREDDIT + "=?",
                new String[] {subreddit});
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // There is no URI to classify or to record as seen, so the intent is dropped.
        if (intent == null || intent.getData() == null)
            return;

        String subreddit = RedditUrls.getSubredditName(intent.getData());
        if (TextUtils.isEmpty(subreddit))
            return;

        // Only the REDDIT and COMMENTS kinds change anything; any other kind leaves the row
        // untouched.
        RedditUrlType lt = RedditUrlMatcher.classify(intent.getData());
        if (lt == RedditUrlType.REDDIT) {
            clearSubredditNotifications(subreddit);
        } else if (lt == RedditUrlType.COMMENTS) {
            // These defaults cover a missing row or a null cursor. Count 0 then falls into the
            // no-op branch, so the empty builder is never written back.
            int count = 0;
            Uri.Builder seenUrlsBuilder = new Uri.Builder();
            Cursor c = getContentResolver().query(NewPostSubscriptionsUri.getContentUri(),
                    new String[] {
                            SubredditNewPostSubscriptionsProvider.COL_SEENURLS,
                            SubredditNewPostSubscriptionsProvider.COL_UNREADCOUNT
                    },
                    SubredditNewPostSubscriptionsProvider.COL_SUBREDDIT + "=?",
                    new String[] {subreddit},
                    null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        // A null column is read as "" and a null count as 0, so a fresh row parses
                        // to an empty query.
                        String seenUrls = c.isNull(0) ? "" : c.getString(0);
                        count = c.isNull(1) ? 0 : c.getInt(1);
                        // Placeholder scheme and host so the stored query string can be parsed
                        seenUrlsBuilder = Uri.parse("x://x?" + seenUrls).buildUpon();
                    }
                } finally {
                    if (c != null)
                        c.close();
                }
            }
            // Zero unread means nothing is left to decrement, so nothing is written.
            if (count == 0) {
            } else if (count == 1) {
                // Dismissing the last unread post clears the whole subreddit entry, including the
                // seen list, rather than storing a count of 0.
                clearSubredditNotifications(subreddit);
            } else {
                // The full data string is stored as one more repeated "url" parameter. For
                // example, a stored "url=A" with count 3 becomes "url=A&url=B" with count 2.
                String encodedUrlToRead = intent.getDataString();
                seenUrlsBuilder.appendQueryParameter("url", encodedUrlToRead);
                final ContentValues values = new ContentValues();
                // Only the encoded query is saved, so the placeholder scheme and host never reach
                // the database.
                values.put(SubredditNewPostSubscriptionsProvider.COL_SEENURLS, seenUrlsBuilder.build().getEncodedQuery());
                values.put(SubredditNewPostSubscriptionsProvider.COL_UNREADCOUNT, count - 1);
                getContentResolver().update(NewPostSubscriptionsUri.getContentUri(), values,
                        SubredditNewPostSubscriptionsProvider.COL_SUBREDDIT + "=?",
                        new String[] {subreddit});
            }
        }
    }
}
