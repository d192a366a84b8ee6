/*
 * Binds the reply dialog's views onto the fragment: the draft save and load buttons, send, cancel,
 * quote-parent, the posting-as and recipient labels, the recipient container and the body field.
 * Each id must exist in the dialog layout or the constructor throws at the first one missing.
 * Unbind drops the fragment reference and nulls every bound field, and a second call throws.
 */
package com.syrevo.android.reddit.comments.reply;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class ReplyDialogFragment_ViewBinding implements Unbinder {
  private ReplyDialogFragment target;

  public ReplyDialogFragment_ViewBinding(final ReplyDialogFragment target, View source) {
    this.target = target;

    View view;
    // The save draft, send, cancel and quote-parent buttons and the recipient container are stored
    // as plain Views, so only their lookup is checked.
    view = Utils.findRequiredView(source, R.id.save_draft, "field 'mSaveDraftButton'");
    target.mSaveDraftButton = view;
    view = Utils.findRequiredView(source, R.id.load_draft, "field 'mLoadDraftButton'");
    // The load draft button alone among the buttons is cast, and castView throws if it is not a
    // Button.
    target.mLoadDraftButton = Utils.castView(view, R.id.load_draft, "field 'mLoadDraftButton'", Button.class);
    view = Utils.findRequiredView(source, R.id.send, "field 'mSendButton'");
    target.mSendButton = view;
    view = Utils.findRequiredView(source, R.id.cancel, "field 'mCancelButton'");
    target.mCancelButton = view;
    view = Utils.findRequiredView(source, R.id.quote_parent, "field 'mQuoteParentButton'");
    target.mQuoteParentButton = view;
    view = Utils.findRequiredView(source, R.id.posting_as, "field 'mPostingAs'");
    target.mPostingAs = Utils.castView(view, R.id.posting_as, "field 'mPostingAs'", TextView.class);
    view = Utils.findRequiredView(source, R.id.recipient, "field 'mRecipient'");
    target.mRecipient = Utils.castView(view, R.id.recipient, "field 'mRecipient'", TextView.class);
    view = Utils.findRequiredView(source, R.id.recipient_container, "field 'mRecipientContainer'");
    target.mRecipientContainer = view;
    view = Utils.findRequiredView(source, R.id.reply_body, "field 'mBodyEditText'");
    // The body must be an EditText, or castView throws.
    target.mBodyEditText = Utils.castView(view, R.id.reply_body, "field 'mBodyEditText'", EditText.class);
  }

  @Override public void unbind() {
    ReplyDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a repeated unbind throws at the check above instead of nulling
    // the fields again.
    this.target = null;

    target.mSaveDraftButton = null;
    target.mLoadDraftButton = null;
    target.mSendButton = null;
    target.mCancelButton = null;
    target.mQuoteParentButton = null;
    target.mPostingAs = null;
    target.mRecipient = null;
    target.mRecipientContainer = null;
    target.mBodyEditText = null;
  }
}
