/*
 * Fills a ProfileHeaderViewHolder's karma and trophy views from a header view and nulls them on
 * unbind. Every lookup here is optional, so a header layout that lacks any of these ids leaves
 * that field null instead of failing, and code using the holder has to check for null. unbind
 * clears the target reference first, so calling it twice throws.
 */
package com.syrevo.android.reddit.user;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class ProfileHeaderViewHolder_ViewBinding implements Unbinder {
  private ProfileHeaderViewHolder target;

  public ProfileHeaderViewHolder_ViewBinding(ProfileHeaderViewHolder target, View source) {
    this.target = target;

    // karmaLayout and trophyCaseArea use plain findViewById, so they stay null when the layout has
    // no such id. The other fields go through Utils.findOptionalViewAsType.
    target.karmaLayout = source.findViewById(R.id.karma_layout);
    // The optional lookups still cast, so a view with this id that is not a TextView fails here
    // rather than yielding null.
    target.linkKarmaTv = Utils.findOptionalViewAsType(source, R.id.link_karma,
        "field 'linkKarmaTv'", TextView.class);
    target.commentKarmaTv = Utils.findOptionalViewAsType(source, R.id.comment_karma,
        "field 'commentKarmaTv'", TextView.class);
    target.trophyCaseArea = source.findViewById(R.id.trophy_case_area);
    target.trophiesTitle = Utils.findOptionalViewAsType(source, R.id.trophies_title,
        "field 'trophiesTitle'", TextView.class);
    target.trophyLayout = Utils.findOptionalViewAsType(source, R.id.trophy_layout,
        "field 'trophyLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ProfileHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.karmaLayout = null;
    target.linkKarmaTv = null;
    target.commentKarmaTv = null;
    target.trophyCaseArea = null;
    target.trophiesTitle = null;
    target.trophyLayout = null;
  }
}
