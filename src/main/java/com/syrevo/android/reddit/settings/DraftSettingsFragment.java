package com.syrevo.android.reddit.settings;

import android.database.Cursor;
import android.net.Uri;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.reply.CommentDraftUris;

import drafts.SubmissionDraftQueries;
import drafts.CommentDraftQueries;
import drafts.MessageDraftQueries;
import drafts.ModmailDraftQueries;
import submission.DraftsContract;
import modmail.ModmailDraftUris;

public class DraftSettingsFragment extends RifBaseSettingsFragment {

    /**
     * Only "_id" is fetched, because only the row count matters. A null cursor counts as 0, and
     * the finally block closes the cursor even if getCount throws.
     */
    private int countDrafts(Uri contentUri, String selection, String[] selectionArgs) {
        Cursor cursor = T3().getContentResolver().query(contentUri, new String[] { "_id" }, selection, selectionArgs, null);
        if (cursor == null) {
            return 0;
        }

        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    private void updateDraftCounts() {
        // The submission total adds two queries: submission drafts, plus reply-selection rows
        // under the comment draft URI. For example, 2 + 1 shows "3" through the draft_count
        // plural.
        int count = countDrafts(DraftsContract.getContentUri(), SubmissionDraftQueries.getSelection(), SubmissionDraftQueries.getSelectionArgs())
                + countDrafts(CommentDraftUris.getContentUri(), SubmissionDraftQueries.getReplySelection(), SubmissionDraftQueries.getReplySelectionArgs());
        requirePreference("SUBMISSION_DRAFTS")
                .setSummary(getResources().getQuantityString(R.plurals.draft_count, count, count));

        // Comment and message drafts share the comment draft URI and differ only by selection.
        count = countDrafts(CommentDraftUris.getContentUri(), CommentDraftQueries.getSelection(), CommentDraftQueries.getSelectionArgs());
        requirePreference("COMMENT_DRAFTS")
                .setSummary(getResources().getQuantityString(R.plurals.draft_count, count, count));

        count = countDrafts(CommentDraftUris.getContentUri(), MessageDraftQueries.getSelection(), MessageDraftQueries.getSelectionArgs());
        requirePreference("MESSAGE_DRAFTS")
                .setSummary(getResources().getQuantityString(R.plurals.draft_count, count, count));

        count = countDrafts(ModmailDraftUris.getContentUri(), ModmailDraftQueries.getSelection(), ModmailDraftQueries.getSelectionArgs());
        requirePreference("MODMAIL_DRAFTS")
                .setSummary(getResources().getQuantityString(R.plurals.draft_count, count, count));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts are redone on every resume, so drafts removed on another screen are reflected
        // when returning.
        updateDraftCounts();
    }

    @Override
    protected int getPreferenceXmlResId() {
        return R.xml.draft_preferences;
    }

    @Override
    protected boolean requiresPrefsV1Sync() {
        return true;
    }
}
