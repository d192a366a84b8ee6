/*
 * Finds the comment sort spinner in a comment action row's view and stores it on the holder;
 * unbind later clears it. The constructor binds once, and unbind may run only once after it.
 */
package com.syrevo.android.reddit.comments.header;

import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class CommentActionSortViewHolder_ViewBinding implements Unbinder {
  private CommentActionSortViewHolder target;

  public CommentActionSortViewHolder_ViewBinding(final CommentActionSortViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this id; the quoted field name only
    // labels that error.
    view = Utils.findRequiredView(source, R.id.comment_sort_spinner, "field 'commentSortSpinner'");
    // castView throws if the view found is not a Spinner.
    target.commentSortSpinner = Utils.castView(view, R.id.comment_sort_spinner, "field 'commentSortSpinner'", Spinner.class);
  }

  @Override public void unbind() {
    CommentActionSortViewHolder target = this.target;
    // A second unbind finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commentSortSpinner = null;
  }
}
