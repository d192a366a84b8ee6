/*
 * Sets the subject and via-subreddit text views of a HiddenMessageHeadViewHolder after the parent
 * binder has filled the inherited fields, and clears both references on unbind.
 */
package com.syrevo.android.reddit.mail;

import android.view.View;

import com.syrevo.android.reddit.R;

public class HiddenMessageHeadViewHolder$$ViewBinder<T extends com.syrevo.android.reddit.mail.HiddenMessageHeadViewHolder> extends com.syrevo.android.reddit.comments.IndentableViewHolder$$ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Each lookup uses findRequiredView, so a layout without one of these ids fails here with the
    // quoted field name instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.subject, "field 'subject'");
    target.subject = finder.castView(view, R.id.subject, "field 'subject'");
    view = finder.findRequiredView(source, R.id.via_subreddit, "field 'viaSubreddit'");
    target.viaSubreddit = finder.castView(view, R.id.via_subreddit, "field 'viaSubreddit'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.subject = null;
    target.viaSubreddit = null;
  }
}
