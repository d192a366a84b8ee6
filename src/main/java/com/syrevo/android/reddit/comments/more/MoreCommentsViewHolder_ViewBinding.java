/*
 * Binds the more-comments text and progress bar onto a holder whose indent views the parent
 * binding handles. The constructor lets the parent bind first, then looks up its own two views;
 * unbind checks its own state, unbinds the parent and clears its own fields.
 */
package com.syrevo.android.reddit.comments.more;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.IndentableViewHolder_ViewBinding;

public class MoreCommentsViewHolder_ViewBinding extends IndentableViewHolder_ViewBinding {
  private MoreCommentsViewHolder target;

  public MoreCommentsViewHolder_ViewBinding(final MoreCommentsViewHolder target, View source) {
    // The parent binding runs first with the same target and source, so its lookups can throw
    // before these do.
    super(target, source);

    this.target = target;
    View view;
    view = Utils.findRequiredView(source, R.id.more_comments_text, "field 'moreCommentsText'");
    target.moreCommentsText = Utils.castView(view, R.id.more_comments_text, "field 'moreCommentsText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.more_comments_progress, "field 'moreCommentsProgress'");
    // castView throws if the view with this id is not a ProgressBar.
    target.moreCommentsProgress = Utils.castView(view, R.id.more_comments_progress, "field 'moreCommentsProgress'", ProgressBar.class);
  }

  @Override public void unbind() {
    MoreCommentsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // This binding's target is checked and cleared before super.unbind, so a repeated call throws
    // here without reaching the parent.
    this.target = null;

    super.unbind();
    target.moreCommentsText = null;
    target.moreCommentsProgress = null;
  }
}
