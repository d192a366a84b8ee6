/*
 * Fills the header views of a HiddenCommentHeadItemViewHolder from a row view and later clears
 * them. bind looks up each id in the source view through the ButterKnife Finder. It casts the
 * seven text fields to their declared type and assigns the ten indent views unchanged. unbind
 * nulls the same fields, so the holder stops referencing the row's views. The layout must contain
 * every id, because each lookup is a required one.
 */
package com.syrevo.android.reddit.comments;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.syrevo.android.reddit.R;

public class HiddenCommentHeadItemViewHolder$$ViewBinder<T extends HiddenCommentHeadItemViewHolder> implements ViewBinder<T> {
  /**
   * Field order here has no effect; each lookup stands alone. The quoted description names the
   * field in the error raised when an id is missing from source.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.num_points, "field 'numPoints'");
    // castView converts the found View to the field's declared TextView type, so a layout that
    // uses another widget type for this id fails during binding.
    target.numPoints = finder.castView(view, R.id.num_points, "field 'numPoints'");
    view = finder.findRequiredView(source, R.id.submission_time, "field 'submissionTime'");
    target.submissionTime = finder.castView(view, R.id.submission_time, "field 'submissionTime'");
    view = finder.findRequiredView(source, R.id.submitter, "field 'submitter'");
    target.submitter = finder.castView(view, R.id.submitter, "field 'submitter'");
    view = finder.findRequiredView(source, R.id.submitter_distinguished_op, "field 'submitterDistinguishedOp'");
    target.submitterDistinguishedOp = finder.castView(view, R.id.submitter_distinguished_op, "field 'submitterDistinguishedOp'");
    view = finder.findRequiredView(source, R.id.submitter_distinguished_mod, "field 'submitterDistinguishedMod'");
    target.submitterDistinguishedMod = finder.castView(view, R.id.submitter_distinguished_mod, "field 'submitterDistinguishedMod'");
    view = finder.findRequiredView(source, R.id.submitter_distinguished_admin, "field 'submitterDistinguishedAdmin'");
    target.submitterDistinguishedAdmin = finder.castView(view, R.id.submitter_distinguished_admin, "field 'submitterDistinguishedAdmin'");
    view = finder.findRequiredView(source, R.id.submitter_distinguished_special, "field 'submitterDistinguishedSpecial'");
    target.submitterDistinguishedSpecial = finder.castView(view, R.id.submitter_distinguished_special, "field 'submitterDistinguishedSpecial'");
    view = finder.findRequiredView(source, R.id.left_indent1, "field 'leftIndent1'");
    // No cast is needed because the indent fields are declared as plain View.
    target.leftIndent1 = view;
    view = finder.findRequiredView(source, R.id.left_indent2, "field 'leftIndent2'");
    target.leftIndent2 = view;
    view = finder.findRequiredView(source, R.id.left_indent3, "field 'leftIndent3'");
    target.leftIndent3 = view;
    view = finder.findRequiredView(source, R.id.left_indent4, "field 'leftIndent4'");
    target.leftIndent4 = view;
    view = finder.findRequiredView(source, R.id.left_indent5, "field 'leftIndent5'");
    target.leftIndent5 = view;
    view = finder.findRequiredView(source, R.id.left_indent6, "field 'leftIndent6'");
    target.leftIndent6 = view;
    view = finder.findRequiredView(source, R.id.left_indent7, "field 'leftIndent7'");
    target.leftIndent7 = view;
    view = finder.findRequiredView(source, R.id.left_indent8, "field 'leftIndent8'");
    target.leftIndent8 = view;
    view = finder.findRequiredView(source, R.id.left_indent9, "field 'leftIndent9'");
    target.leftIndent9 = view;
    view = finder.findRequiredView(source, R.id.left_indent10, "field 'leftIndent10'");
    target.leftIndent10 = view;
  }

  /**
   * Clears the same seventeen fields that bind sets: seven text views and ten indent views.
   * Calling a getter afterwards returns null.
   */
  @Override public void unbind(T target) {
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
