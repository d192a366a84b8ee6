/*
 * Stores a CollapsedChildCommentsItemViewHolder's child-count label and ten left indent views on
 * the holder, looking each one up under the given source view, and later clears them again. The
 * constructor must run before unbind, and unbind may run only once for each binding.
 */
package com.syrevo.android.reddit.comments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class CollapsedChildCommentsItemViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields get filled in; unbind sets it to null so that a second unbind call can
   * be detected.
   */
  private CollapsedChildCommentsItemViewHolder target;

  public CollapsedChildCommentsItemViewHolder_ViewBinding(CollapsedChildCommentsItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches only within source. A missing id, or a view of the wrong class for a
    // typed lookup, stops construction with an exception that names the field from the quoted
    // description.
    target.collapsedChildCountTextView = Utils.findRequiredViewAsType(source, R.id.collapsed_child_count, "field 'collapsedChildCountTextView'", TextView.class);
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
    CollapsedChildCommentsItemViewHolder target = this.target;
    // This guard lets unbind run only once: a second call finds target null and throws instead of
    // quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field removes the holder's references to this row's views, so the holder no
    // longer holds onto the old view hierarchy.
    target.collapsedChildCountTextView = null;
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
