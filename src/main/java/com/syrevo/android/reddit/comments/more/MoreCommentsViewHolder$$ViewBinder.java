/*
 * Binds a MoreCommentsViewHolder. super.bind first fills the ten inherited indent views, then the
 * holder's own text view and progress bar are looked up and cast to their field types. unbind
 * clears the inherited fields through super, then these two.
 */
package com.syrevo.android.reddit.comments.more;

import android.view.View;

import butterknife.ButterKnife.Finder;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.comments.IndentableViewHolder$$ViewBinder;

public class MoreCommentsViewHolder$$ViewBinder<T extends MoreCommentsViewHolder> extends IndentableViewHolder$$ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.more_comments_text, "field 'moreCommentsText'");
    // castView turns the found View into the field's type, TextView here, and fails if the layout
    // holds another kind of view under that id.
    target.moreCommentsText = finder.castView(view, R.id.more_comments_text, "field 'moreCommentsText'");
    view = finder.findRequiredView(source, R.id.more_comments_progress, "field 'moreCommentsProgress'");
    target.moreCommentsProgress = finder.castView(view, R.id.more_comments_progress, "field 'moreCommentsProgress'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.moreCommentsText = null;
    target.moreCommentsProgress = null;
  }
}
