/*
 * Binds the more-comments row onto its holder: the text, the progress bar and ten left-indent
 * views, all looked up by id in the row view. The constructor throws at the first id the layout
 * lacks, or the first view of the wrong type, which leaves the later fields unset. Unbind drops
 * the holder reference and sets every bound field back to null, and it may run only once.
 */
package com.syrevo.android.reddit.comments.more;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class MoreCommentsItemViewHolder_ViewBinding implements Unbinder {
  private MoreCommentsItemViewHolder target;

  public MoreCommentsItemViewHolder_ViewBinding(final MoreCommentsItemViewHolder target, View source) {
    this.target = target;

    // Lookup and cast are nested in one call, with the same checks as a separate find-then-cast.
    target.moreCommentsText = Utils.castView((View) Utils.findRequiredView(source, R.id.more_comments_text, "field 'moreCommentsText'"), R.id.more_comments_text, "field 'moreCommentsText'", TextView.class);
    target.moreCommentsProgress = Utils.castView((View) Utils.findRequiredView(source, R.id.more_comments_progress, "field 'moreCommentsProgress'"), R.id.more_comments_progress, "field 'moreCommentsProgress'", ProgressBar.class);
    // The ten indent views need no cast, so each is stored as a plain View; every one of the ten
    // ids must be present in the row layout.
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

  @Override public void unbind() {
    MoreCommentsItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later call stops at the check above.
    this.target = null;

    // Each field bound in the constructor is nulled here, so the holder keeps no view after
    // unbind.
    target.moreCommentsText = null;
    target.moreCommentsProgress = null;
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
  }
}
