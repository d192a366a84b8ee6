/*
 * Connects the fields of a MoreCommentsItemViewHolder to the views in its layout through
 * ButterKnife's Finder. bind looks up each view by resource id and stores it on the target. unbind
 * clears the same twelve fields. The holder's getters return meaningful views only between bind
 * and unbind.
 */
package com.syrevo.android.reddit.comments.more;

import android.view.View;

import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;

public class MoreCommentsItemViewHolder$$ViewBinder<T extends MoreCommentsItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the given field description if the id is missing from source.
    // castView then converts the found View to the field's declared type: a TextView here and a
    // ProgressBar on the next line.
    target.moreCommentsText = finder.castView((View) finder.findRequiredView(source, R.id.more_comments_text, "field 'moreCommentsText'"), R.id.more_comments_text, "field 'moreCommentsText'");
    target.moreCommentsProgress = finder.castView((View) finder.findRequiredView(source, R.id.more_comments_progress, "field 'moreCommentsProgress'"), R.id.more_comments_progress, "field 'moreCommentsProgress'");
    // The ten indent views are stored as plain View, so no cast is needed; they are looked up in
    // order from 1 to 10.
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

  @Override public void unbind(T target) {
    // Clearing the references stops the target from holding the views; every getter on the holder
    // returns null from here on.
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
