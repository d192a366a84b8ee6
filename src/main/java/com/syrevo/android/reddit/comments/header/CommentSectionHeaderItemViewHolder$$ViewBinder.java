/*
 * Binds both header views of CommentSectionHeaderItemViewHolder: the comment actions view is cast
 * to the toolbar field, while view_full_comments is stored as a plain View without a cast. Both
 * are required, so a missing id fails the bind, and unbind nulls both fields.
 */
package com.syrevo.android.reddit.comments.header;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.syrevo.android.reddit.R;

public class CommentSectionHeaderItemViewHolder$$ViewBinder<T extends com.syrevo.android.reddit.comments.header.CommentSectionHeaderItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.comment_actions, "field 'commentActionsToolbar'");
    target.commentActionsToolbar = finder.castView(view, R.id.comment_actions, "field 'commentActionsToolbar'");
    view = finder.findRequiredView(source, R.id.view_full_comments, "field 'viewFullComments'");
    target.viewFullComments = view;
  }

  @Override public void unbind(T target) {
    target.commentActionsToolbar = null;
    target.viewFullComments = null;
  }
}
