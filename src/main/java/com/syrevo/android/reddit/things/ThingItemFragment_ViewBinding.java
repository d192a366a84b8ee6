/*
 * Binds the views of a ThingItemFragment layout to the fragment's fields and later clears them.
 * The constructor looks up each required id in source and assigns it to the target. unbind drops
 * the target reference and nulls the same fields, and it works once per binding.
 * ThreadItemFragment_ViewBinding extends this class, calling this constructor first and this
 * unbind last.
 */
package com.syrevo.android.reddit.things;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;

public class ThingItemFragment_ViewBinding implements Unbinder {
  private ThingItemFragment target;

  /**
   * Each lookup throws an exception naming the quoted field if the id is missing or, for the typed
   * lookups, if the view is of another class. Fields assigned before the failing lookup stay set
   * on the fragment.
   */
  public ThingItemFragment_ViewBinding(ThingItemFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.mFocusDummy = Utils.findRequiredView(source, R.id.focus_dummy, "field 'mFocusDummy'");
    target.mProgressContainer = Utils.findRequiredView(source, R.id.progressContainer, "field 'mProgressContainer'");
    target.mListContainer = Utils.findRequiredView(source, R.id.listContainer, "field 'mListContainer'");
    target.mEmptyViewContainer = Utils.findRequiredView(source, R.id.empty_view_container, "field 'mEmptyViewContainer'");
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
  }

  @Override
  public void unbind() {
    ThingItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mFocusDummy = null;
    target.mProgressContainer = null;
    target.mListContainer = null;
    target.mEmptyViewContainer = null;
    target.mEmptyText = null;
  }
}
