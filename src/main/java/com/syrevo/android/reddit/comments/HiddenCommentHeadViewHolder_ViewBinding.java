/*
 * Binds the header row of a hidden comment. The superclass first fills the indent views; then the
 * constructor looks up seven views by id and casts each to TextView. No listeners are attached, so
 * unbind only has to let the superclass clear its fields and then null these seven.
 */
package com.syrevo.android.reddit.comments;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

/**
 * Extends the indent binder, so constructing it also requires all ten indent ids.
 */
public class HiddenCommentHeadViewHolder_ViewBinding extends IndentableViewHolder_ViewBinding {
  private HiddenCommentHeadViewHolder target;

  /**
   * Unlike the full comment binder, target need not be final here, since no listener captures it.
   */
  public HiddenCommentHeadViewHolder_ViewBinding(HiddenCommentHeadViewHolder target, View source) {
    // Must run first: the superclass binds and later clears the indent fields.
    super(target, source);

    this.target = target;
    View view;
    // Each id is required and type-checked, so a missing id or a different widget class throws
    // during bind.
    view = Utils.findRequiredView(source, R.id.num_points, "field 'numPoints'");
    target.numPoints = Utils.castView(view, R.id.num_points, "field 'numPoints'", TextView.class);
    view = Utils.findRequiredView(source, R.id.submission_time, "field 'submissionTime'");
    target.submissionTime = Utils.castView(view, R.id.submission_time, "field 'submissionTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.submitter, "field 'submitter'");
    target.submitter = Utils.castView(view, R.id.submitter, "field 'submitter'", TextView.class);
    view = Utils.findRequiredView(source, R.id.submitter_distinguished_op, "field 'submitterDistinguishedOp'");
    target.submitterDistinguishedOp = Utils.castView(view, R.id.submitter_distinguished_op, "field 'submitterDistinguishedOp'", TextView.class);
    view = Utils.findRequiredView(source, R.id.submitter_distinguished_mod, "field 'submitterDistinguishedMod'");
    target.submitterDistinguishedMod = Utils.castView(view, R.id.submitter_distinguished_mod, "field 'submitterDistinguishedMod'", TextView.class);
    view = Utils.findRequiredView(source, R.id.submitter_distinguished_admin, "field 'submitterDistinguishedAdmin'");
    target.submitterDistinguishedAdmin = Utils.castView(view, R.id.submitter_distinguished_admin, "field 'submitterDistinguishedAdmin'", TextView.class);
    view = Utils.findRequiredView(source, R.id.submitter_distinguished_special, "field 'submitterDistinguishedSpecial'");
    target.submitterDistinguishedSpecial = Utils.castView(view, R.id.submitter_distinguished_special, "field 'submitterDistinguishedSpecial'", TextView.class);
  }

  @Override
  public void unbind() {
    // Works like the full comment binder's unbind: a local copy, then the field is cleared so a
    // second call throws.
    HiddenCommentHeadViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The superclass clears its fields first, then the seven fields set above are nulled.
    super.unbind();
    // Each of these lines pairs with one binding in the constructor; a new binding needs its own
    // null here.
    target.numPoints = null;
    target.submissionTime = null;
    target.submitter = null;
    target.submitterDistinguishedOp = null;
    target.submitterDistinguishedMod = null;
    target.submitterDistinguishedAdmin = null;
    target.submitterDistinguishedSpecial = null;
  }
}
