/*
 * Looks up each view a ThingItemFragment needs in the given source by resource id and stores it in
 * the matching field. unbind then nulls those same six fields. bind must run before the fragment
 * reads any of these fields, and after unbind they are null again, so code that runs late has to
 * check them, as ThingItemFragment$20 does.
 */
package com.syrevo.android.reddit.things;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.syrevo.android.reddit.R;

public class ThingItemFragment$$ViewBinder<T extends ThingItemFragment> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the source holds no view with this id, so every one of these
    // ids must exist in the layout; the quoted field name is used in that error message.
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.list, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.list, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.progressContainer, "field 'mProgressContainer'");
    // The three container fields take the found View as is, with no castView, so their declared
    // type must accept a plain View.
    target.mProgressContainer = view;
    view = finder.findRequiredView(source, R.id.listContainer, "field 'mListContainer'");
    target.mListContainer = view;
    view = finder.findRequiredView(source, R.id.empty_view_container, "field 'mEmptyViewContainer'");
    target.mEmptyViewContainer = view;
    view = finder.findRequiredView(source, R.id.empty_text, "field 'mEmptyText'");
    target.mEmptyText = finder.castView(view, R.id.empty_text, "field 'mEmptyText'");
  }

  @Override
  public void unbind(T target) {
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mProgressContainer = null;
    target.mListContainer = null;
    target.mEmptyViewContainer = null;
    target.mEmptyText = null;
  }
}
