/*
 * ButterKnife binder that fills the footer holder's four view fields from their ids in the row
 * layout and sets them back to null on unbind.
 */
package com.syrevo.android.reddit.scroll;

import android.view.View;

import butterknife.ButterKnife;

import com.syrevo.android.reddit.R;

public class InfiniteScrollLoadingFooterViewHolder$$ViewBinder<T extends com.syrevo.android.reddit.scroll.InfiniteScrollLoadingFooterViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The field description string is passed to findRequiredView for its error message; loading
    // stays a plain View while the other three are cast to the field types.
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loading = view;
    view = finder.findRequiredView(source, R.id.loading_label, "field 'loadingText'");
    target.loadingText = finder.castView(view, R.id.loading_label, "field 'loadingText'");
    view = finder.findRequiredView(source, R.id.tap_to_load_more, "field 'tapToLoadMore'");
    target.tapToLoadMore = finder.castView(view, R.id.tap_to_load_more, "field 'tapToLoadMore'");
    view = finder.findRequiredView(source, R.id.need_refresh, "field 'needRefresh'");
    target.needRefresh = finder.castView(view, R.id.need_refresh, "field 'needRefresh'");
  }

  @Override public void unbind(T target) {
    // Nulling every field drops the holder's references to the row's views.
    target.loading = null;
    target.loadingText = null;
    target.tapToLoadMore = null;
    target.needRefresh = null;
  }
}
