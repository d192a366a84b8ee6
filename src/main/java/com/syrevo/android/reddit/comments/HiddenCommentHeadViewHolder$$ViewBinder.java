/*
 * Resolves the header views of a collapsed comment into HiddenCommentHeadViewHolder. After the
 * parent binder fills the inherited fields, it looks up seven required ids and casts each one to
 * its field's type. unbind clears the same seven fields after the parent's unbind.
 */
package com.syrevo.android.reddit.comments;

import android.view.View;

import butterknife.ButterKnife.Finder;

import com.syrevo.android.reddit.R;

public class HiddenCommentHeadViewHolder$$ViewBinder<T extends HiddenCommentHeadViewHolder> extends IndentableViewHolder$$ViewBinder<T> {
  @Override
  public void bind(Finder finder, T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // The ids match the header ids bound for CommentViewHolder; each must exist in this layout and
    // be castable to TextView, or the bind fails at that field.
    view = finder.findRequiredView(source, R.id.num_points, "field 'numPoints'");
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
  }

  @Override
  public void unbind(T target) {
    // The parent's fields are cleared first, in the same order as in bind.
    super.unbind(target);
    target.numPoints = null;
    target.submissionTime = null;
    target.submitter = null;
    target.submitterDistinguishedOp = null;
    target.submitterDistinguishedMod = null;
    target.submitterDistinguishedAdmin = null;
    target.submitterDistinguishedSpecial = null;
  }
}
