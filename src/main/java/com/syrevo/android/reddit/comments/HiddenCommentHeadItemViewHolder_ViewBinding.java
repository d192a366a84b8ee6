/*
 * Binds the header views of a HiddenCommentHeadItemViewHolder and clears them on unbind: the
 * points, time and submitter labels, four distinguished-submitter labels, and ten left indent
 * views. It binds no body, vote or action views and attaches no listeners, so unbind only nulls
 * fields. Every lookup must succeed for construction to finish, and unbind throws if called a
 * second time.
 */
package com.syrevo.android.reddit.comments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class HiddenCommentHeadItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and the first unbind; unbind's guard relies on this to reject a
   * repeated call.
   */
  private HiddenCommentHeadItemViewHolder target;

  public HiddenCommentHeadItemViewHolder_ViewBinding(HiddenCommentHeadItemViewHolder target,
      View source) {
    this.target = target;

    // These seven labels are required TextViews. A view with the right id but a different class
    // fails the typed lookup.
    target.numPoints = Utils.findRequiredViewAsType(source, R.id.num_points, "field 'numPoints'", TextView.class);
    target.submissionTime = Utils.findRequiredViewAsType(source, R.id.submission_time, "field 'submissionTime'", TextView.class);
    target.submitter = Utils.findRequiredViewAsType(source, R.id.submitter, "field 'submitter'", TextView.class);
    target.submitterDistinguishedOp = Utils.findRequiredViewAsType(source, R.id.submitter_distinguished_op, "field 'submitterDistinguishedOp'", TextView.class);
    target.submitterDistinguishedMod = Utils.findRequiredViewAsType(source, R.id.submitter_distinguished_mod, "field 'submitterDistinguishedMod'", TextView.class);
    target.submitterDistinguishedAdmin = Utils.findRequiredViewAsType(source, R.id.submitter_distinguished_admin, "field 'submitterDistinguishedAdmin'", TextView.class);
    target.submitterDistinguishedSpecial = Utils.findRequiredViewAsType(source, R.id.submitter_distinguished_special, "field 'submitterDistinguishedSpecial'", TextView.class);
    // The indent views use untyped lookups, so any View with these ids is accepted, but each id
    // must still exist under source.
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
    HiddenCommentHeadItemViewHolder target = this.target;
    // A second unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the holder keeps no view references from this row, and any code that
    // reads these fields after unbind gets null.
    target.numPoints = null;
    target.submissionTime = null;
    target.submitter = null;
    target.submitterDistinguishedOp = null;
    target.submitterDistinguishedMod = null;
    target.submitterDistinguishedAdmin = null;
    target.submitterDistinguishedSpecial = null;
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
