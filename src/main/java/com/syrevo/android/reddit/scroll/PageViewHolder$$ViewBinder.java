/*
 * Binds the three views of a PageViewHolder from an inflated row, and clears them again on unbind.
 * findRequiredView fails with the quoted field text if an id is missing. Only the page label is
 * cast to its field type, while next and prev are stored as plain views.
 */
package com.syrevo.android.reddit.scroll;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.syrevo.android.reddit.R;

public class PageViewHolder$$ViewBinder<T extends com.syrevo.android.reddit.scroll.PageViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.page, "field 'page'");
    target.page = finder.castView(view, R.id.page, "field 'page'");
    view = finder.findRequiredView(source, R.id.next, "field 'next'");
    target.next = view;
    view = finder.findRequiredView(source, R.id.prev, "field 'prev'");
    target.prev = view;
  }

  @Override public void unbind(T target) {
    target.page = null;
    target.next = null;
    target.prev = null;
  }
}
