/*
 * Scroll listener that drives paging for a ThingItemFragment. Any change of scroll state dismisses
 * the undo bar. Each scroll while the fragment is visible records the first visible position. Once
 * the end of the list is in view, it either loads the next page, shows a tap-to-load footer, or
 * shows that there are no more items.
 */
package com.syrevo.android.reddit.things;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RedditWrapperLayoutManager;

import com.syrevo.android.reddit.settings.AppSettings;

public class ThingScrollListener extends RecyclerView.OnScrollListener {

    private final ThingItemFragment fragment;

    public ThingScrollListener(ThingItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        fragment.dismissUndoBar();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The cast assumes the RecyclerView uses a RedditWrapperLayoutManager.
        final RedditWrapperLayoutManager layoutManager
                = (RedditWrapperLayoutManager) recyclerView.getLayoutManager();

        final int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        final int visibleItemCount = layoutManager.getChildCount();
        final int totalItemCount = fragment.getThingAdapter().getItemCount();

        if (fragment.isVisible()) {
            fragment.setScrolledFirstVisibleItem(firstVisibleItem);
            // Example: first visible position 40 with 10 attached children and 50 items gives 50
            // >= 50, so the end-of-list branch runs. The child count can include partly visible
            // rows.
            if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                if (fragment.hasMorePages()) {
                    // Loads automatically when a page is already loading, or when endless mode is
                    // on and no earlier load failed; otherwise the user must tap.
                    if (fragment.isNextPageLoading() || (!fragment.loadFailed && AppSettings.getInstance().isEndlessReddit())) {
                        fragment.showLoadingFooter();
                        fragment.loadNextPage();
                    } else {
                        fragment.showTapToLoadFooter();
                    }
                } else {
                    fragment.showNoMoreItems();
                }
            }
        }
    }

    /**
     * No-op here, as is onRestoreState.
     */
    protected void onSaveState(Bundle savedInstanceState) {

    }

    protected void onRestoreState(Bundle savedInstanceState) {

    }
}
