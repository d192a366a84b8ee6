/*
 * Binds the comment header's action toolbar and its view-full-comments view onto the holder from
 * the row view, and clears both on unbind. Both ids must exist in the layout or the constructor
 * throws, and unbind may run only once.
 */
package com.syrevo.android.reddit.comments.header;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class CommentSectionHeaderItemViewHolder_ViewBinding implements Unbinder {
  private CommentSectionHeaderItemViewHolder target;

  public CommentSectionHeaderItemViewHolder_ViewBinding(final CommentSectionHeaderItemViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.comment_actions, "field 'commentActionsToolbar'");
    // The toolbar must be the androidx Toolbar class, or castView throws.
    target.commentActionsToolbar = Utils.castView(view, R.id.comment_actions, "field 'commentActionsToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.view_full_comments, "field 'viewFullComments'");
    // viewFullComments is stored as a plain View, so only the lookup can fail, not a cast.
    target.viewFullComments = view;
  }

  @Override public void unbind() {
    CommentSectionHeaderItemViewHolder target = this.target;
    // The null check plus the reset on the next line make a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commentActionsToolbar = null;
    target.viewFullComments = null;
  }
}
