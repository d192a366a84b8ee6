/*
 * Binds the sort spinner of CommentActionSortViewHolder. bind finds R.id.comment_sort_spinner in
 * the source, failing if it is absent, and casts it into commentSortSpinner; unbind sets that
 * field back to null.
 */
package com.syrevo.android.reddit.comments.header;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.syrevo.android.reddit.R;

public class CommentActionSortViewHolder$$ViewBinder<T extends com.syrevo.android.reddit.comments.header.CommentActionSortViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.comment_sort_spinner, "field 'commentSortSpinner'");
    target.commentSortSpinner = finder.castView(view, R.id.comment_sort_spinner, "field 'commentSortSpinner'");
  }

  @Override public void unbind(T target) {
    target.commentSortSpinner = null;
  }
}
