/*
 * Binds and releases eight view fields of EditOpDialogFragment. bind looks up each view by id in
 * the given source and assigns it to its field, casting it when the field's type is narrower than
 * View. unbind nulls the same eight fields.
 */
package com.syrevo.android.reddit.threads.manage;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.syrevo.android.reddit.R;

public class EditOpDialogFragment$$ViewBinder<T extends EditOpDialogFragment> implements ViewBinder<T> {

  @Override
  public void bind(final Finder finder, final T target, final Object source) {

    target.mSaveDraftButton = finder.<View>findRequiredView(source, R.id.save_draft, "field 'mSaveDraftButton'");
    // castView converts the found view to the field's declared type, Button here, and names the id
    // and field if that cast fails.
    target.mLoadDraftButton = finder.castView(finder.<View>findRequiredView(source, R.id.load_draft, "field 'mLoadDraftButton'"), R.id.load_draft, "field 'mLoadDraftButton'");

    target.mSendButton = finder.<View>findRequiredView(source, R.id.send, "field 'mSendButton'");

    target.mCancelButton = finder.<View>findRequiredView(source, R.id.cancel, "field 'mCancelButton'");

    target.mQuoteParentButton = finder.<View>findRequiredView(source, R.id.quote_parent, "field 'mQuoteParentButton'");
    target.mPostingAs = finder.castView(finder.<View>findRequiredView(source, R.id.posting_as, "field 'mPostingAs'"), R.id.posting_as, "field 'mPostingAs'");

    target.mRecipientContainer = finder.<View>findRequiredView(source, R.id.recipient_container, "field 'mRecipientContainer'");
    target.mBodyEditText = finder.castView(finder.<View>findRequiredView(source, R.id.reply_body, "field 'mBodyEditText'"), R.id.reply_body, "field 'mBodyEditText'");
  }

  @Override
  public void unbind(final T target) {
    target.mSaveDraftButton = null;
    target.mLoadDraftButton = null;
    target.mSendButton = null;
    target.mCancelButton = null;
    target.mQuoteParentButton = null;
    target.mPostingAs = null;
    target.mRecipientContainer = null;
    target.mBodyEditText = null;
  }
}
