/*
 * Looks up the album browser's seven views in the inflated layout and assigns them to the
 * fragment's fields, then sets those fields to null again on unbind. The base browser binding is
 * set up first and torn down last.
 */
package com.syrevo.android.reddit.browser.imgur;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.browser.BaseBrowserFragment_ViewBinding;
import com.futuremind.recyclerviewfastscroll.FastScroller;

public class ImgurAlbumBrowserFragment_ViewBinding extends BaseBrowserFragment_ViewBinding {
  private ImgurAlbumBrowserFragment target;

  public ImgurAlbumBrowserFragment_ViewBinding(ImgurAlbumBrowserFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type throws, and the message
    // names the field.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgressContainer = Utils.findRequiredView(source, R.id.progressContainer, "field 'mProgressContainer'");
    target.mListContainer = Utils.findRequiredView(source, R.id.listContainer, "field 'mListContainer'");
    target.mFastScroller = Utils.findRequiredViewAsType(source, R.id.fastscroll, "field 'mFastScroller'", FastScroller.class);
    target.mEmptyViewContainer = Utils.findRequiredView(source, R.id.empty_view_container, "field 'mEmptyViewContainer'");
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
  }

  @Override
  public void unbind() {
    ImgurAlbumBrowserFragment target = this.target;
    // Guards against a second unbind; the local copy keeps the target reachable while its fields
    // are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, which is why
    // ImgurAlbumBrowserFragment.onDestroyView does its RecyclerView cleanup before calling
    // unbinder.unbind.
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mProgressContainer = null;
    target.mListContainer = null;
    target.mFastScroller = null;
    target.mEmptyViewContainer = null;
    target.mEmptyText = null;

    super.unbind();
  }
}
