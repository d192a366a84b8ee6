/*
 * ButterKnife binder that looks up a page item's page label and its next and previous views by id,
 * and nulls them again on unbind.
 */
package com.syrevo.android.reddit.scroll;

import android.view.View;

import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;

public class PageItemViewHolder$$ViewBinder<T extends com.syrevo.android.reddit.scroll.PageItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.page, "field 'page'");
    // Only page is cast to a TextView; next and prev are stored as plain views.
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
