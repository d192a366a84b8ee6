/*
 * Tracks the comment list's total vertical scroll to drive the app bar. It hides the bar once the
 * list moves down hideDistance past the last show point. It shows the bar again once the list
 * moves up showDistance past the last hide point, or reaches the top. This only happens while the
 * fragment reports ads visible, though the total keeps accumulating regardless. Distances come
 * from dimension resources and are reloaded on configuration change, and the three totals persist
 * through the saved-state bundle.
 */
package com.syrevo.android.reddit.comments;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.annotation.NonNull;
import com.google.android.material.appbar.AppBarLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.links.AppBarAnimator;
import com.syrevo.android.reddit.things.ThingScrollListener;

public class CommentItemRecyclerViewOnScrollListener extends ThingScrollListener {

    private CommentItemFragment fragment;

    private int totalScrolledY;
    private int totalScrolledYWhenShow;
    private int totalScrolledYWhenHide;
    private int showDistance;
    private int hideDistance;
    /**
     * Sentinel meaning the bar has not been hidden yet; subtracting showDistance from it lands
     * exactly on Integer.MIN_VALUE without wrapping.
     */
    private int initialHideThreshold;

    private static final String KEY_TOTAL_SCROLLED_Y =
            "com.example.android.reddit.comments.CommentItemRecyclerViewOnScrollListener.KEY_TOTAL_SCROLLED_Y";
    private static final String KEY_TOTAL_SCROLLED_Y_WHEN_HIDE =
            "com.example.android.reddit.comments.CommentItemRecyclerViewOnScrollListener.KEY_TOTAL_SCROLLED_Y_WHEN_HIDE";
    private static final String KEY_TOTAL_SCROLLED_Y_WHEN_SHOW =
            "com.example.android.reddit.comments.CommentItemRecyclerViewOnScrollListener.KEY_TOTAL_SCROLLED_Y_WHEN_SHOW";

    public CommentItemRecyclerViewOnScrollListener(CommentItemFragment fragment) {
        super(fragment);
        this.fragment = fragment;

        setupDistances(fragment);
    }

    private void setupDistances(@NonNull CommentItemFragment fragment) {
        Resources r = fragment.getResources();
        hideDistance = r.getDimensionPixelOffset(R.dimen.comments_scroll_hide_appbar_distance);
        showDistance = r.getDimensionPixelOffset(R.dimen.comments_scroll_show_appbar_distance);

        // Account for dy/underflow/overflow shenanigans when totalY initializes to negative numbers
        // Technically the minimum value would just be Integer.MIN_VALUE, but let's leave some
        // breathing room so that if we accidentally add to initialHideThreshold by
        // subtracting showDistance, underflow/overflow won't mess up our test.
        initialHideThreshold = Integer.MIN_VALUE + showDistance;

        // Starting at the sentinel lets the first upward scroll into negative totals show the bar,
        // and whenShow at 0 means the first hide comes at hideDistance.
        totalScrolledYWhenHide = initialHideThreshold;
        totalScrolledYWhenShow = 0;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        // Running sum of every dy; it goes negative when the first movement is upward.
        totalScrolledY += dy;
        if (fragment.isAdsVisible()) {
            AppBarLayout l = fragment.getMainActivity().getAppBarLayout();
            if (dy <= 0) {
                boolean atTop = !view.canScrollVertically(-1);
                // First time
                boolean scrolledUpENough = (
                        totalScrolledY < 0 && (
                                totalScrolledYWhenHide == initialHideThreshold) ||
                                totalScrolledY <= totalScrolledYWhenHide - showDistance);
                // By && precedence the test above reads: negative total while never hidden, or
                // total at least showDistance above the last hide point. With hide 200 and show
                // 100, scrolling down to 200 hides and records 200; back up to 100 meets 100 <=
                // 200 - 100 and shows, recording 100; the next hide then needs 300.
                if (atTop || scrolledUpENough) {
                    if (! AppBarAnimator.isVisible(l)) {
                        AppBarAnimator.show(l);
                    }
                    // Recorded even when the bar is already visible, so the hide threshold follows
                    // each qualifying upward scroll.
                    totalScrolledYWhenShow = totalScrolledY;
                }
            } else {
                if (totalScrolledY >= totalScrolledYWhenShow + hideDistance) {
                    if (AppBarAnimator.isVisible(l)) {
                        AppBarAnimator.hide(l);
                    }
                    // The hide point is likewise recorded each time the threshold is crossed,
                    // visible or not.
                    totalScrolledYWhenHide = totalScrolledY;
                }
            }
        }
        super.onScrolled(view, dx, dy);
    }


    /**
     * Reloads both distances and resets the hide and show marks, but keeps totalScrolledY.
     */
    void onConfigurationChanged(Configuration newConfig) {
        setupDistances(fragment);
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        outState.putInt(KEY_TOTAL_SCROLLED_Y, totalScrolledY);
        outState.putInt(KEY_TOTAL_SCROLLED_Y_WHEN_HIDE, totalScrolledYWhenHide);
        outState.putInt(KEY_TOTAL_SCROLLED_Y_WHEN_SHOW, totalScrolledYWhenShow);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Bundle.getInt gives 0 for any missing key.
        totalScrolledY = savedInstanceState.getInt(KEY_TOTAL_SCROLLED_Y);
        totalScrolledYWhenHide = savedInstanceState.getInt(KEY_TOTAL_SCROLLED_Y_WHEN_HIDE);
        totalScrolledYWhenShow = savedInstanceState.getInt(KEY_TOTAL_SCROLLED_Y_WHEN_SHOW);
    }
}
