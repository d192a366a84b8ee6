/*
 * Fills in and clears the ten indent views of an IndentableViewHolder. bind looks each one up by
 * id in the source and stores it on the matching public field, and unbind sets the same ten fields
 * back to null. MoreCommentsViewHolder's binder extends this class and calls both methods through
 * super, so that holder's indent fields are bound and cleared the same way.
 */
package com.syrevo.android.reddit.comments;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.syrevo.android.reddit.R;

public class IndentableViewHolder$$ViewBinder<T extends IndentableViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the source, and the quoted field name
    // only labels that failure. No cast follows because each indent field is a plain View.
    view = finder.findRequiredView(source, R.id.left_indent1, "field 'leftIndent1'");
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

  @Override public void unbind(T target) {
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
