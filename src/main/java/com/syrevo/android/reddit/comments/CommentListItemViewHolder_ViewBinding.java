/*
 * Binds the list form of a comment row. After the parent binds the shared comment views and body
 * listeners, it looks up the navigation row and its entries, two vote images, placeholder spaces
 * and ten left indent views on a CommentListItemViewHolder. No listeners are attached here. unbind
 * nulls these fields and then calls the parent's unbind, which clears the shared views and
 * listeners.
 */
package com.syrevo.android.reddit.comments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class CommentListItemViewHolder_ViewBinding extends CommentItemViewHolder_ViewBinding {
  /**
   * A narrower-typed copy of the holder. The parent keeps its own copy, so clearing this one does
   * not affect the parent's check.
   */
  private CommentListItemViewHolder target;

  public CommentListItemViewHolder_ViewBinding(CommentListItemViewHolder target, View source) {
    // This must come first: the parent binds the body and shared views, and a missing shared view
    // stops construction before any list field is set.
    super(target, source);

    this.target = target;

    target.subreddit = Utils.findRequiredViewAsType(source, R.id.subreddit, "field 'subreddit'", TextView.class);
    target.commentNav = Utils.findRequiredViewAsType(source, R.id.comment_nav, "field 'commentNav'", LinearLayout.class);
    // Plain View lookups such as this one skip the type check, so a view of any class with this id
    // is accepted.
    target.hideComment = Utils.findRequiredView(source, R.id.hide_comment, "field 'hideComment'");
    target.closeComment = Utils.findRequiredView(source, R.id.close_comment, "field 'closeComment'");
    target.next = Utils.findRequiredView(source, R.id.next, "field 'next'");
    target.prev = Utils.findRequiredView(source, R.id.prev, "field 'prev'");
    target.parent = Utils.findRequiredView(source, R.id.parent, "field 'parent'");
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.fullComments = Utils.findRequiredView(source, R.id.full_comments, "field 'fullComments'");
    target.navPlaceholderSpace = Utils.findRequiredView(source, R.id.nav_placeholder_space, "field 'navPlaceholderSpace'");
    // Only these two lookups check for ImageView; the navigation entries above are untyped.
    target.voteUpCommentImage = Utils.findRequiredViewAsType(source, R.id.vote_up_comment_image, "field 'voteUpCommentImage'", ImageView.class);
    target.voteDownCommentImage = Utils.findRequiredViewAsType(source, R.id.vote_down_comment_image, "field 'voteDownCommentImage'", ImageView.class);
    target.actionsPlaceholderSpace = Utils.findRequiredView(source, R.id.comment_actions_placeholder_space, "field 'actionsPlaceholderSpace'");
    // All ten indent ids must be present under source. The lookups run from 1 to 10, and
    // construction fails at the first one missing.
    target.leftIndent1 = Utils.findRequiredView(source, R.id.left_indent1, "field 'leftIndent1'");
    target.leftIndent2 = Utils.findRequiredView(source, R.id.left_indent2, "field 'leftIndent2'");
    target.leftIndent3 = Utils.findRequiredView(source, R.id.left_indent3, "field 'leftIndent3'");
    target.leftIndent4 = Utils.findRequiredView(source, R.id.left_indent4, "field 'leftIndent4'");
    target.leftIndent5 = Utils.findRequiredView(source, R.id.left_indent5, "field 'leftIndent5'");
    target.leftIndent6 = Utils.findRequiredView(source, R.id.left_indent6, "field 'leftIndent6'");
    target.leftIndent7 = Utils.findRequiredView(source, R.id.left_indent7, "field 'leftIndent7'");
    target.leftIndent8 = Utils.findRequiredView(source, R.id.left_indent8, "field 'leftIndent8'");
    target.leftIndent9 = Utils.findRequiredView(source, R.id.left_indent9, "field 'leftIndent9'");
    target.leftIndent10 = Utils.findRequiredView(source, R.id.left_indent10, "field 'leftIndent10'");
  }

  @Override
  public void unbind() {
    CommentListItemViewHolder target = this.target;
    // This throws before the parent's unbind is reached, so a repeated call leaves the parent's
    // state as it was.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subreddit = null;
    target.commentNav = null;
    target.hideComment = null;
    target.closeComment = null;
    target.next = null;
    target.prev = null;
    target.parent = null;
    target.root = null;
    target.fullComments = null;
    target.navPlaceholderSpace = null;
    target.voteUpCommentImage = null;
    target.voteDownCommentImage = null;
    target.actionsPlaceholderSpace = null;
    target.leftIndent1 = null;
    target.leftIndent2 = null;
    target.leftIndent3 = null;
    target.leftIndent4 = null;
    target.leftIndent5 = null;
    target.leftIndent6 = null;
    target.leftIndent7 = null;
    target.leftIndent8 = null;
    target.leftIndent9 = null;
    target.leftIndent10 = null;

    // The parent's unbind runs after the list fields are cleared, and it also removes the body
    // listeners that its constructor set.
    super.unbind();
  }
}
