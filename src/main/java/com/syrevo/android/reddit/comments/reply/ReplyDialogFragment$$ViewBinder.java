/*
 * Connects the reply dialog's nine view fields to views in its layout. bind looks up each view by
 * id with findRequiredView, which fails when the layout lacks that id. The description string
 * names the field for that failure message. Fields declared as Button, TextView or EditText go
 * through castView to get the typed view, and plain View fields take the result directly. unbind
 * sets all nine fields back to null so the views are not held past the dialog's view lifetime.
 */
package com.syrevo.android.reddit.comments.reply;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.syrevo.android.reddit.R;

public class ReplyDialogFragment$$ViewBinder<T extends ReplyDialogFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.save_draft, "field 'mSaveDraftButton'");
    target.mSaveDraftButton = view;
    view = finder.findRequiredView(source, R.id.load_draft, "field 'mLoadDraftButton'");
    target.mLoadDraftButton = finder.castView(view, R.id.load_draft, "field 'mLoadDraftButton'");
    view = finder.findRequiredView(source, R.id.send, "field 'mSendButton'");
    target.mSendButton = view;
    view = finder.findRequiredView(source, R.id.cancel, "field 'mCancelButton'");
    target.mCancelButton = view;
    view = finder.findRequiredView(source, R.id.quote_parent, "field 'mQuoteParentButton'");
    target.mQuoteParentButton = view;
    view = finder.findRequiredView(source, R.id.posting_as, "field 'mPostingAs'");
    target.mPostingAs = finder.castView(view, R.id.posting_as, "field 'mPostingAs'");
    view = finder.findRequiredView(source, R.id.recipient, "field 'mRecipient'");
    target.mRecipient = finder.castView(view, R.id.recipient, "field 'mRecipient'");
    view = finder.findRequiredView(source, R.id.recipient_container, "field 'mRecipientContainer'");
    target.mRecipientContainer = view;
    view = finder.findRequiredView(source, R.id.reply_body, "field 'mBodyEditText'");
    target.mBodyEditText = finder.castView(view, R.id.reply_body, "field 'mBodyEditText'");
  }

  @Override public void unbind(final T target) {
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
