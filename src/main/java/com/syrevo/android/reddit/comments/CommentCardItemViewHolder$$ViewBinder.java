/*
 * Extends the base comment binder for the card layout. It first binds every shared comment view,
 * then the card's own views, and attaches long-press handlers to seven buttons that call the
 * holder's cheatSheet. unbind reverses this, clearing the base fields first and then the four card
 * fields. Each listener calls cheatSheet on the captured target, so that method's return value
 * decides whether the long press is consumed.
 */
package com.syrevo.android.reddit.comments;

import android.view.View;

import butterknife.ButterKnife.Finder;

import com.syrevo.android.reddit.R;

public class CommentCardItemViewHolder$$ViewBinder<T extends CommentCardItemViewHolder> extends CommentItemViewHolder$$ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    // Must run first: shared fields such as body and permalink come from the base binder, and the
    // card holder's constructor uses body right after binding.
    super.bind(finder, target, source);
    target.cardView = finder.castView(finder.findRequiredView(source, R.id.cardview, "field 'cardView'"), R.id.cardview, "field 'cardView'");
    target.votesIcon = finder.castView(finder.findRequiredView(source, R.id.votes_icon, "field 'votesIcon'"), R.id.votes_icon, "field 'votesIcon'");
    target.subreddit = finder.castView(finder.findRequiredView(source, R.id.subreddit, "field 'subreddit'"), R.id.subreddit, "field 'subreddit'");
    View view;
    // One lookup serves both the save field and its listener, so a missing-view error names both.
    view = finder.findRequiredView(source, R.id.save, "field 'save' and method 'cheatSheet'");
    target.save = finder.castView(view, R.id.save, "field 'save'");
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.cheatSheet(v);
      }
    });
    // The vote, more-actions, permalink, reply and context buttons are looked up again only to
    // attach listeners. Their fields were already set by super.bind.
    view = finder.findRequiredView(source, R.id.vote_up_button, "method 'cheatSheet'");
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.cheatSheet(v);
      }
    });
    view = finder.findRequiredView(source, R.id.vote_down_button, "method 'cheatSheet'");
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.cheatSheet(v);
      }
    });
    view = finder.findRequiredView(source, R.id.more_actions, "method 'cheatSheet'");
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.cheatSheet(v);
      }
    });
    view = finder.findRequiredView(source, R.id.permalink, "method 'cheatSheet'");
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.cheatSheet(v);
      }
    });
    view = finder.findRequiredView(source, R.id.reply, "method 'cheatSheet'");
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.cheatSheet(v);
      }
    });
    view = finder.findRequiredView(source, R.id.context, "method 'cheatSheet'");
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.cheatSheet(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);
    target.cardView = null;
    target.votesIcon = null;
    target.subreddit = null;
    target.save = null;
  }
}
