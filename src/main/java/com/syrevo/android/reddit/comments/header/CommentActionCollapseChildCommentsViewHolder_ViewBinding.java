/*
 * Puts a header row's collapse-child-comments switch into its holder's field and clears that field
 * on unbind, which may be called only once.
 */
package com.syrevo.android.reddit.comments.header;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class CommentActionCollapseChildCommentsViewHolder_ViewBinding implements Unbinder {
  private CommentActionCollapseChildCommentsViewHolder target;

  public CommentActionCollapseChildCommentsViewHolder_ViewBinding(final CommentActionCollapseChildCommentsViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.collapse_child_comments, "field 'collapseChildCommentsSwitch'");
    // The cast throws, naming the field, when the view with that id is not a SwitchCompat.
    target.collapseChildCommentsSwitch = Utils.castView(view, R.id.collapse_child_comments, "field 'collapseChildCommentsSwitch'", SwitchCompat.class);
  }

  @Override public void unbind() {
    CommentActionCollapseChildCommentsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.collapseChildCommentsSwitch = null;
  }
}
