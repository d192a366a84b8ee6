/*
 * Fills and clears the ten indent fields of a DeepCommentItemViewHolder. bind looks up
 * left_indent1 through left_indent10 as required views and assigns them in order. unbind sets the
 * same ten fields back to null. It attaches no listeners, so unbinding leaves nothing behind on
 * the views.
 */
package com.syrevo.android.reddit.comments;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.syrevo.android.reddit.R;

/**
 * Implements ViewBinder directly instead of extending another binder, because
 * DeepCommentItemViewHolder's parent has no bound fields here. Neither method calls super.
 */
public class DeepCommentItemViewHolder$$ViewBinder<T extends DeepCommentItemViewHolder> implements ViewBinder<T> {
	/**
	 * Each lookup throws if its id is missing from source. A layout lacking any of the ten indents
	 * fails on the first absent one, with the field name in the message.
	 */
	@Override public void bind(Finder finder, T target, Object source) {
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

	/**
	 * Clears exactly the fields bind assigned, so the holder no longer references views after
	 * unbind.
	 */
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
