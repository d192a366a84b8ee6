/*
 * Shows how many saved drafts of each kind exist, as plural-aware summaries on four preferences.
 * Each count comes from a content-provider query for row ids. All four are recomputed on every
 * onResume, so drafts saved or removed elsewhere show up when the screen returns.
 */
package com.syrevo.android.reddit.settings;

import android.database.Cursor;
import android.net.Uri;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.reply.CommentRepliesContract;

import com.syrevo.android.reddit.settings.drafts.SubmissionDraftQueries;
import com.syrevo.android.reddit.settings.drafts.CommentDraftQueries;
import com.syrevo.android.reddit.settings.drafts.MessageDraftQueries;
import com.syrevo.android.reddit.settings.drafts.ModmailDraftQueries;
import com.syrevo.android.reddit.submit.drafts.DraftsContract;
import com.syrevo.android.reddit.mail.newmodmail.drafts.ModmailDraftsContract;

public class DraftSettingsFragment extends RifBaseSettingsFragment {

    /**
     * Counts matching rows by asking only for _id. A null cursor counts as 0, and the finally
     * block closes the cursor even if getCount throws.
     */
    private int countDrafts(Uri contentUri, String selection, String[] selectionArgs) {
        Cursor cursor = requireContext().getContentResolver().query(contentUri, new String[] { "_id" }, selection, selectionArgs, null);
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
        // Submission drafts are the sum of two queries: rows from the submission drafts provider,
        // plus reply rows picked by the submission reply selection in the comment replies
        // provider. For example, 2 + 1 gives 3.
        int count = countDrafts(DraftsContract.getContentUri(), SubmissionDraftQueries.getSelection(), SubmissionDraftQueries.getSelectionArgs())
                + countDrafts(CommentRepliesContract.getContentUri(), SubmissionDraftQueries.getReplySelection(), SubmissionDraftQueries.getReplySelectionArgs());
        // count is passed twice: once to choose the plural form and once as the format argument.
        // In English, 1 picks the singular text and 0 or 3 the plural.
        requirePreference("SUBMISSION_DRAFTS")
                .setSummary(getResources().getQuantityString(R.plurals.draft_count, count, count));

        count = countDrafts(CommentRepliesContract.getContentUri(), CommentDraftQueries.getSelection(), CommentDraftQueries.getSelectionArgs());
        requirePreference("COMMENT_DRAFTS")
                .setSummary(getResources().getQuantityString(R.plurals.draft_count, count, count));

        count = countDrafts(CommentRepliesContract.getContentUri(), MessageDraftQueries.getSelection(), MessageDraftQueries.getSelectionArgs());
        requirePreference("MESSAGE_DRAFTS")
                .setSummary(getResources().getQuantityString(R.plurals.draft_count, count, count));

        count = countDrafts(ModmailDraftsContract.getContentUri(), ModmailDraftQueries.getSelection(), ModmailDraftQueries.getSelectionArgs());
        requirePreference("MODMAIL_DRAFTS")
                .setSummary(getResources().getQuantityString(R.plurals.draft_count, count, count));
    }

    @Override
    public void onResume() {
        super.onResume();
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
