/*
 * Lists and deletes message reply drafts from the same comment replies table as comment drafts,
 * which are kept apart only by the parent prefix in the selection.
 */
package com.syrevo.android.reddit.settings.drafts;

import android.net.Uri;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.reply.CommentRepliesContract;

/**
 * The signed-in user's message reply drafts, kept with the comment drafts under a message parent.
 */
public class MessageDraftQueries extends CursorDraftsListFragment {

    public static MessageDraftQueries newInstance() {
        return new MessageDraftQueries();
    }

    public static String getSelection() {
        // The underscore is escaped so the pattern matches the literal prefix "t4_"; unescaped, it
        // would also match "t4" followed by any one character.
        return "author=? AND parent LIKE 't4\\_%' ESCAPE '\\'";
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
        return new String[] { "body", "parent" };
    }

    @Override
    protected int getDeleteAllMessageRes() {
        return R.string.delete_all_message_drafts_message;
    }
}
