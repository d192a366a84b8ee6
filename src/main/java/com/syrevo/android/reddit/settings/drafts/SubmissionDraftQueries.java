package com.syrevo.android.reddit.settings.drafts;

import android.net.Uri;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.submit.drafts.DraftsContract;

/**
 * The signed-in user's submission drafts. Edits of self posts are saved as comment drafts whose
 * edit_name is a link fullname; getReplySelection selects those among the comment drafts.
 */
public class SubmissionDraftQueries extends CursorDraftsListFragment {

    public static SubmissionDraftQueries newInstance() {
        return new SubmissionDraftQueries();
    }

    public static String getSelection() {
        return "author=?";
    }

    public static String[] getSelectionArgs() {
        return usernameArgs();
    }

    public static String getReplySelection() {
        return "author=? AND edit_name LIKE 't3\\_%' ESCAPE '\\'";
    }

    public static String[] getReplySelectionArgs() {
        return usernameArgs();
    }

    @Override
    protected Uri getContentUri() {
        return DraftsContract.getContentUri();
    }

    @Override
    protected String getDraftSelection() {
        return getSelection();
    }

    @Override
    protected String[] getDisplayColumns() {
        return new String[] { "title", "subreddit" };
    }

    @Override
    protected int getDeleteAllMessageRes() {
        return R.string.delete_all_submission_drafts_message;
    }
}
