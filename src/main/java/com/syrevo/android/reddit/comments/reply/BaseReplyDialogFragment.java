package com.syrevo.android.reddit.comments.reply;

import android.view.View;
import android.widget.EditText;

import com.syrevo.android.reddit.fragments.SafeDialogFragment;

/**
 * Base of reply dialogs that keep drafts. While a reply is sent the progress takes the send
 * button's place and the text cannot be edited; a sent reply closes the dialog.
 */
public abstract class BaseReplyDialogFragment extends SafeDialogFragment {

    private boolean replySent;

    /**
     * Counts the drafts that can be loaded into this dialog and shows the count.
     */
    public abstract void updateDraftCount();

    protected abstract void updateLoadDraftButton();

    protected abstract View getSendButton();

    protected abstract View getSendProgress();

    protected abstract View getCancelButton();

    protected abstract EditText getBodyEditText();

    /**
     * Does nothing once the views are gone.
     */
    public void showSendProgress(boolean sending) {
        if (getSendButton() == null || getSendProgress() == null) {
            return;
        }
        getSendButton().setVisibility(sending ? View.GONE : View.VISIBLE);
        getSendProgress().setVisibility(sending ? View.VISIBLE : View.GONE);
        if (getCancelButton() != null) {
            getCancelButton().setEnabled(!sending);
        }
        if (getBodyEditText() != null) {
            getBodyEditText().setEnabled(!sending);
        }
    }

    /**
     * Marks the reply as sent, so closing does not keep it as a draft, and closes the dialog.
     */
    public void onReplySent() {
        replySent = true;
        closeReplyDialog();
    }

    public boolean isReplySent() {
        return replySent;
    }

    protected void closeReplyDialog() {
        dismissAllowingStateLoss();
    }
}
