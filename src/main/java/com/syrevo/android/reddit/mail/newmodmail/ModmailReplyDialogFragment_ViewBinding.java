/*
 * Binds ModmailReplyDialogFragment's view fields to views found by id in the inflated root, and
 * clears them all again on unbind. The fragment creates the binding in onCreateView and calls
 * unbind in onDestroyView; its null checks on these fields depend on the clearing.
 */
package com.syrevo.android.reddit.mail.newmodmail;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.reply.MarkdownButtonBarView;

public class ModmailReplyDialogFragment_ViewBinding implements Unbinder {
  private ModmailReplyDialogFragment target;

  /**
   * findRequiredView throws if the id is absent from the layout, and the AsType variants also
   * check that the view is of the given class.
   */
  public ModmailReplyDialogFragment_ViewBinding(ModmailReplyDialogFragment target, View source) {
    this.target = target;

    target.mScrollViewFrame = Utils.findRequiredViewAsType(source, R.id.scrollview_frame, "field 'mScrollViewFrame'", FrameLayout.class);
    target.mSaveDraftButton = Utils.findRequiredView(source, R.id.save_draft, "field 'mSaveDraftButton'");
    target.mLoadDraftButton = Utils.findRequiredViewAsType(source, R.id.load_draft, "field 'mLoadDraftButton'", Button.class);
    target.mSendButton = Utils.findRequiredView(source, R.id.send, "field 'mSendButton'");
    target.mSendProgress = Utils.findRequiredView(source, R.id.send_progress, "field 'mSendProgress'");
    target.mCancelButton = Utils.findRequiredView(source, R.id.cancel, "field 'mCancelButton'");
    target.mReplyAsSpinner = Utils.findRequiredViewAsType(source, R.id.reply_as_spinner, "field 'mReplyAsSpinner'", Spinner.class);
    target.mMoreActionsButton = Utils.findRequiredView(source, R.id.more_actions, "field 'mMoreActionsButton'");
    target.mBodyEditText = Utils.findRequiredViewAsType(source, R.id.reply_body, "field 'mBodyEditText'", EditText.class);
    target.mMarkdownButtonBarFloating = Utils.findRequiredViewAsType(source, R.id.markdown_button_bar_floating, "field 'mMarkdownButtonBarFloating'", MarkdownButtonBarView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModmailReplyDialogFragment target = this.target;
    // A second unbind throws, because the first one clears the stored target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on, code that checks these fields for null, such as updateDraftCount or
    // onActivityResult, sees the fragment as having no views.
    target.mScrollViewFrame = null;
    target.mSaveDraftButton = null;
    target.mLoadDraftButton = null;
    target.mSendButton = null;
    target.mSendProgress = null;
    target.mCancelButton = null;
    target.mReplyAsSpinner = null;
    target.mMoreActionsButton = null;
    target.mBodyEditText = null;
    target.mMarkdownButtonBarFloating = null;
  }
}
