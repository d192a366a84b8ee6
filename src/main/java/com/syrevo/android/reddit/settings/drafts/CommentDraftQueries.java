/*
 * Supplies the base draft list with the comment replies table, a selection for comment drafts, and
 * body and subreddit as the two lines of a row. The static selection methods let the same query
 * run without a fragment.
 */
package com.syrevo.android.reddit.settings.drafts;

import android.net.Uri;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.reply.CommentRepliesContract;

/**
 * The signed-in user's comment drafts: replies to comments and links, and comment edits.
 */
public class CommentDraftQueries extends CursorDraftsListFragment {

    public static CommentDraftQueries newInstance() {
        return new CommentDraftQueries();
    }

    public static String getSelection() {
        // In LIKE an underscore matches any one character, so it is escaped: 't1\_%' matches
        // "t1_abc" but not "t1xabc".
        return "author=? AND (parent LIKE 't1\\_%' ESCAPE '\\' OR parent LIKE 't3\\_%' ESCAPE '\\'"
                + " OR edit_name LIKE 't1\\_%' ESCAPE '\\')";
    }

    public static String[] getSelectionArgs() {
        return usernameArgs();
    }

    @Override
    protected Uri getContentUri() {
        return CommentRepliesContract.getContentUri();
    }

    @Override
    protected String getDraftSelection() {
        return getSelection();
    }

    @Override
    protected String[] getDisplayColumns() {
        return new String[] { "body", "subreddit" };
    }

    @Override
    protected int getDeleteAllMessageRes() {
        return R.string.delete_all_comment_drafts_message;
    }
}
