/*
 * Fills the collapsed-comment holder's count text and its ten indent views from a row's view tree,
 * and clears them again. bind looks up each view by id through the Finder, and findRequiredView
 * throws if an id is absent, so the row layout must carry all eleven ids. unbind sets the same
 * fields back to null so the holder no longer refers to the old views.
 */
package com.syrevo.android.reddit.comments;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.syrevo.android.reddit.R;

public class CollapsedChildCommentsItemViewHolder$$ViewBinder<T extends CollapsedChildCommentsItemViewHolder> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    // castView casts to the field's TextView type. The quoted field name only appears in the error
    // raised when the id is missing or the view has another class.
    target.collapsedChildCountTextView = finder.castView(finder.findRequiredView(source, R.id.collapsed_child_count, "field 'collapsedChildCountTextView'"), R.id.collapsed_child_count, "field 'collapsedChildCountTextView'");
    target.leftIndent1 = finder.findRequiredView(source, R.id.left_indent1, "field 'leftIndent1'");
    target.leftIndent2 = finder.findRequiredView(source, R.id.left_indent2, "field 'leftIndent2'");
    target.leftIndent3 = finder.findRequiredView(source, R.id.left_indent3, "field 'leftIndent3'");
    target.leftIndent4 = finder.findRequiredView(source, R.id.left_indent4, "field 'leftIndent4'");
    target.leftIndent5 = finder.findRequiredView(source, R.id.left_indent5, "field 'leftIndent5'");
    target.leftIndent6 = finder.findRequiredView(source, R.id.left_indent6, "field 'leftIndent6'");
    target.leftIndent7 = finder.findRequiredView(source, R.id.left_indent7, "field 'leftIndent7'");
    target.leftIndent8 = finder.findRequiredView(source, R.id.left_indent8, "field 'leftIndent8'");
    target.leftIndent9 = finder.findRequiredView(source, R.id.left_indent9, "field 'leftIndent9'");
    target.leftIndent10 = finder.findRequiredView(source, R.id.left_indent10, "field 'leftIndent10'");
  }

  @Override
  public void unbind(T target) {
    // Fields are cleared in the same order bind set them. A field left out here would keep
    // pointing at the old row's view.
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
