/*
 * Binds twelve views of the post-editing dialog's layout to the fragment's fields by ID and sets
 * each of them back to null in unbind. No click listeners are attached here, so unbind has only
 * fields to clear. Construction fails on the first missing ID or mismatched widget type, and a
 * second unbind throws.
 */
package com.syrevo.android.reddit.threads.manage;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.reply.MarkdownButtonBarView;

public class EditOpDialogFragment_ViewBinding implements Unbinder {
  private EditOpDialogFragment target;

  public EditOpDialogFragment_ViewBinding(EditOpDialogFragment target, View source) {
    this.target = target;

    target.mScrollViewFrame = Utils.findRequiredViewAsType(source, R.id.scrollview_frame, "field 'mScrollViewFrame'", FrameLayout.class);
    // Views that the fragment only needs as a View are bound without a cast, while those it treats
    // as a Button, TextView, EditText or FrameLayout are type-checked against the layout.
    target.mSaveDraftButton = Utils.findRequiredView(source, R.id.save_draft, "field 'mSaveDraftButton'");
    target.mLoadDraftButton = Utils.findRequiredViewAsType(source, R.id.load_draft, "field 'mLoadDraftButton'", Button.class);
    target.mSendButton = Utils.findRequiredView(source, R.id.send, "field 'mSendButton'");
    target.mSendProgress = Utils.findRequiredView(source, R.id.send_progress, "field 'mSendProgress'");
    target.mCancelButton = Utils.findRequiredView(source, R.id.cancel, "field 'mCancelButton'");
    target.mQuoteParentButton = Utils.findRequiredView(source, R.id.quote_parent, "field 'mQuoteParentButton'");
    target.mMoreActionsButton = Utils.findRequiredView(source, R.id.more_actions, "field 'mMoreActionsButton'");
    target.mPostingAs = Utils.findRequiredViewAsType(source, R.id.posting_as, "field 'mPostingAs'", TextView.class);
    target.mRecipientContainer = Utils.findRequiredView(source, R.id.recipient_container, "field 'mRecipientContainer'");
    target.mBodyEditText = Utils.findRequiredViewAsType(source, R.id.reply_body, "field 'mBodyEditText'", EditText.class);
    // The layout element must be a MarkdownButtonBarView or a subclass of it, or this cast fails
    // and the dialog cannot bind.
    target.mMarkdownButtonBarFloating = Utils.findRequiredViewAsType(source, R.id.markdown_button_bar_floating, "field 'mMarkdownButtonBarFloating'", MarkdownButtonBarView.class);
  }

  @Override
  public void unbind() {
    EditOpDialogFragment target = this.target;
    // Nulling target before the fields makes a repeated unbind fail fast instead of clearing a
    // fragment that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScrollViewFrame = null;
    target.mSaveDraftButton = null;
    target.mLoadDraftButton = null;
    target.mSendButton = null;
    target.mSendProgress = null;
    target.mCancelButton = null;
    target.mQuoteParentButton = null;
    target.mMoreActionsButton = null;
    target.mPostingAs = null;
    target.mRecipientContainer = null;
    target.mBodyEditText = null;
    target.mMarkdownButtonBarFloating = null;
  }
}
