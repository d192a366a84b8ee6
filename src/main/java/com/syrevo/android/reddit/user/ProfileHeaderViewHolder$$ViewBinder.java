/*
 * Assigns each header view by id from the source to the holder's six fields, and unbind clears
 * them all. Every lookup uses findOptionalView, so an id missing from the row's layout leaves its
 * field null rather than failing the bind. The karma and trophy-case views can therefore be absent
 * from a given header, and code reading the holder must handle null fields.
 */
package com.syrevo.android.reddit.user;

import android.view.View;

import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;

public class ProfileHeaderViewHolder$$ViewBinder<T extends ProfileHeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.karma_layout, null);
    target.karmaLayout = view;
    view = finder.findOptionalView(source, R.id.link_karma, null);
    target.linkKarmaTv = finder.castView(view, R.id.link_karma, "field 'linkKarmaTv'");
    view = finder.findOptionalView(source, R.id.comment_karma, null);
    target.commentKarmaTv = finder.castView(view, R.id.comment_karma, "field 'commentKarmaTv'");
    view = finder.findOptionalView(source, R.id.trophy_case_area, null);
    target.trophyCaseArea = view;
    view = finder.findOptionalView(source, R.id.trophies_title, null);
    target.trophiesTitle = finder.castView(view, R.id.trophies_title, "field 'trophiesTitle'");
    view = finder.findOptionalView(source, R.id.trophy_layout, null);
    target.trophyLayout = finder.castView(view, R.id.trophy_layout, "field 'trophyLayout'");
  }

  /**
   * Clearing the fields drops the holder's references to the row's views.
   */
  @Override public void unbind(T target) {
    target.karmaLayout = null;
    target.linkKarmaTv = null;
    target.commentKarmaTv = null;
    target.trophyCaseArea = null;
    target.trophiesTitle = null;
    target.trophyLayout = null;
  }
}
