/*
 * Points the base draft list at the modmail drafts table, showing body and subreddit for each row.
 */
package com.syrevo.android.reddit.settings.drafts;

import android.net.Uri;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.mail.newmodmail.drafts.ModmailDraftsContract;

/**
 * The signed-in user's modmail drafts.
 */
public class ModmailDraftQueries extends CursorDraftsListFragment {

    public static ModmailDraftQueries newInstance() {
        return new ModmailDraftQueries();
    }

    public static String getSelection() {
        // Only the author is filtered, so every row this user has in the modmail drafts table is
        // listed, and the base delete-all removes all of them.
        return "author=?";
    }

    public static String[] getSelectionArgs() {
        return usernameArgs();
    }

    @Override
    protected Uri getContentUri() {
        return ModmailDraftsContract.getContentUri();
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
        return R.string.delete_all_modmail_drafts_message;
    }
}
