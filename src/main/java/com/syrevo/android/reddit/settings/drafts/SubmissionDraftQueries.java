/*
 * Lists post drafts from the drafts table, followed by self post edit drafts from the comment
 * replies table, in one merged cursor. Per-row choices, such as the columns shown and the URI
 * opened, depend on which table a row came from. Delete-all clears both tables, each with its own
 * selection.
 */
package com.syrevo.android.reddit.settings.drafts;

import android.content.ContentUris;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.reply.CommentRepliesContract;
import com.syrevo.android.reddit.submit.drafts.DraftsContract;

/**
 * The signed-in user's submission drafts. Edits of self posts are saved as comment drafts whose
 * edit_name is a link fullname; getReplySelection selects those among the comment drafts, which
 * are listed after the post drafts (as the drafts settings count them).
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
        // Matches edit_name against the literal prefix "t3_"; the escaped underscore keeps LIKE
        // from treating it as a wildcard.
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
    protected String[] getDisplayColumns(Cursor cursor) {
        // A self post edit draft has no title: its text is shown instead.
        return isPostDraft(cursor) ? getDisplayColumns() : new String[] { "body", "subreddit" };
    }

    private static boolean isPostDraft(Cursor cursor) {
        // MergeCursor answers column lookups from the cursor the current row comes from, so a row
        // has a title column only when it came from the posts cursor.
        return cursor.getColumnIndex("title") >= 0;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(requireContext(), getContentUri(), null, getSelection(), getSelectionArgs(), "modified DESC") {
            // The base loader registers its observer only on the cursor that super returns, so
            // this one reloads the list when the edits cursor changes.
            private final ForceLoadContentObserver editsObserver = new ForceLoadContentObserver();

            @Override
            public Cursor loadInBackground() {
                final Cursor posts = super.loadInBackground();
                final Cursor edits = getContext().getContentResolver().query(CommentRepliesContract.getContentUri(),
                        null, getReplySelection(), getReplySelectionArgs(), "modified DESC");
                if (edits == null) {
                    return posts;
                }
                // Calling getCount fills the cursor window here on the background thread, not on
                // first access from the UI.
                edits.getCount();
                edits.registerContentObserver(editsObserver);
                return new MergeCursor(new Cursor[] { posts, edits });
            }
        };
    }

    @Override
    protected Uri buildDraftUri(long draftId, int position) {
        // The id belongs to the table the row came from, so the row at this position decides which
        // content URI the id is appended to.
        final Cursor c = (Cursor) getListView().getItemAtPosition(position);
        return isPostDraft(c) ? super.buildDraftUri(draftId, position)
                : ContentUris.withAppendedId(CommentRepliesContract.getContentUri(), draftId);
    }

    @Override
    protected void deleteAllDrafts() {
        super.deleteAllDrafts();
        requireContext().getContentResolver().delete(CommentRepliesContract.getContentUri(),
                getReplySelection(), getReplySelectionArgs());
    }

    @Override
    protected int getDeleteAllMessageRes() {
        return R.string.delete_all_submission_drafts_message;
    }
}
