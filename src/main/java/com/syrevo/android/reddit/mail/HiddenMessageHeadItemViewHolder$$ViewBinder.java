/*
 * Copies the hidden message head's views onto the holder's fields and clears them again. bind
 * looks up two text views, the subject and the via-subreddit label, then the ten indent views in
 * order; the text views are cast to their field type while the indents are assigned as plain
 * views. unbind sets all twelve fields to null, so a field added to bind needs the matching line
 * there.
 */
package com.syrevo.android.reddit.mail;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.syrevo.android.reddit.R;

public class HiddenMessageHeadItemViewHolder$$ViewBinder<T extends HiddenMessageHeadItemViewHolder> implements ViewBinder<T> {
  /**
   * Every lookup is required, so a layout lacking any of these ids fails at that point, and the
   * quoted field text names the field in the failure.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.subject, "field 'subject'");
    target.subject = finder.castView(view, R.id.subject, "field 'subject'");
    view = finder.findRequiredView(source, R.id.via_subreddit, "field 'viaSubreddit'");
    target.viaSubreddit = finder.castView(view, R.id.via_subreddit, "field 'viaSubreddit'");
    view = finder.findRequiredView(source, R.id.left_indent1, "field 'leftIndent1'");
    // No cast is needed because the indent fields are declared as View.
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
   * After this every field reads null, including the indent views that the holder's getters
   * return.
   */
  @Override public void unbind(T target) {
    target.subject = null;
    target.viaSubreddit = null;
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
