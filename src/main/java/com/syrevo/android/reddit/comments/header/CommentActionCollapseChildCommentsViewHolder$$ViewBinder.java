/*
 * Binds the collapse switch field of CommentActionCollapseChildCommentsViewHolder. bind looks up
 * R.id.collapse_child_comments in the source and casts it into the field; findRequiredView fails
 * if that view is absent. unbind sets the field back to null.
 */
package com.syrevo.android.reddit.comments.header;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.syrevo.android.reddit.R;

public class CommentActionCollapseChildCommentsViewHolder$$ViewBinder<T extends com.syrevo.android.reddit.comments.header.CommentActionCollapseChildCommentsViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.collapse_child_comments, "field 'collapseChildCommentsSwitch'");
    target.collapseChildCommentsSwitch = finder.castView(view, R.id.collapse_child_comments, "field 'collapseChildCommentsSwitch'");
  }

  @Override public void unbind(T target) {
    target.collapseChildCommentsSwitch = null;
  }
}
