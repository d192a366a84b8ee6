/*
 * Tracks the cumulative vertical scroll of the thread list to show or hide the app bar with
 * hysteresis, and turns the tab spinner on only while the list is at its top. totalScrolledY adds
 * up each dy, and the positions where the bar was last shown or hidden are compared with pixel
 * distances read from resources. These three positions survive state save and restore, and the
 * distances are recomputed on a configuration change. App bar and spinner work runs only when
 * threadFragment.isAdsVisible() is true; each scroll then also updates the floating tab and the
 * thread adapter before the base class runs.
 */
package com.syrevo.android.reddit.threads;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.Spinner;

import com.syrevo.android.reddit.MainActivity;
import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.links.AppBarAnimator;
import com.syrevo.android.reddit.things.ThingScrollListener;

public class ThreadItemRecyclerViewOnScrollListener extends ThingScrollListener {

    private final ThreadItemFragment threadFragment;

    private int hideAppBarDistance;
    private int showAppBarDistance;
    private int toolbarHeight;

    private int totalScrolledY;
    private int totalScrolledYWhenShow;
    private int totalScrolledYWhenHide;
    private int scrollYSentinel;

    private static final String KEY_TOTAL_SCROLLED_Y =
            ThreadItemRecyclerViewOnScrollListener.class.getName() + ".KEY_TOTAL_SCROLLED_Y";
    private static final String KEY_TOTAL_SCROLLED_Y_WHEN_HIDE =
            ThreadItemRecyclerViewOnScrollListener.class.getName() + ".KEY_TOTAL_SCROLLED_Y_WHEN_HIDE";
    private static final String KEY_TOTAL_SCROLLED_Y_WHEN_SHOW =
            ThreadItemRecyclerViewOnScrollListener.class.getName() + ".KEY_TOTAL_SCROLLED_Y_WHEN_SHOW";

	public ThreadItemRecyclerViewOnScrollListener(ThreadItemFragment threadFragment) {
        super(threadFragment);
		this.threadFragment = threadFragment;
        initScrollThresholds(threadFragment);
	}

    private void initScrollThresholds(Fragment threadFragment) {
        Resources res = threadFragment.getResources();
        hideAppBarDistance = res.getDimensionPixelOffset(R.dimen.threads_scroll_hide_appbar_distance);
        showAppBarDistance = res.getDimensionPixelOffset(R.dimen.threads_scroll_show_appbar_distance);
        toolbarHeight = AppBarAnimator.getActionBarSize(threadFragment.getActivity());
        // Adding showAppBarDistance keeps totalScrolledYWhenHide - showAppBarDistance from
        // overflowing: with a distance of 100 the subtraction gives exactly Integer.MIN_VALUE. The
        // value also marks that the bar has not been hidden yet.
        scrollYSentinel = showAppBarDistance + Integer.MIN_VALUE;
        totalScrolledYWhenHide = scrollYSentinel;
        totalScrolledYWhenShow = 0;
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        outState.putInt(KEY_TOTAL_SCROLLED_Y, totalScrolledY);
        outState.putInt(KEY_TOTAL_SCROLLED_Y_WHEN_HIDE, totalScrolledYWhenHide);
        outState.putInt(KEY_TOTAL_SCROLLED_Y_WHEN_SHOW, totalScrolledYWhenShow);
    }

    @Override
    protected void onRestoreState(Bundle inState) {
        super.onRestoreState(inState);
        // Missing keys read as 0. Distances are not saved because initScrollThresholds already
        // computed them.
        totalScrolledY = inState.getInt(KEY_TOTAL_SCROLLED_Y);
        totalScrolledYWhenHide = inState.getInt(KEY_TOTAL_SCROLLED_Y_WHEN_HIDE);
        totalScrolledYWhenShow = inState.getInt(KEY_TOTAL_SCROLLED_Y_WHEN_SHOW);
    }

	@Override
	public void onScrollStateChanged(RecyclerView view, int newState) {
		super.onScrollStateChanged(view, newState);
		
		// This runs on every scroll state change, including when scrolling settles to idle.
		threadFragment.restoreCachedThings();
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The running total is updated before any check, so every comparison below sees the
        // position after this scroll step.
        totalScrolledY += dy;

        if (threadFragment.isAdsVisible()) {
            MainActivity activity = threadFragment.getMainActivity();
            final AppBarLayout appBarLayout = activity.getAppBarLayout();
            final ActionBar actionBar = activity.getToolbarActionBar();
            final Spinner tabSpinner = activity.getTabSpinner();
            final TabLayout tabLayout = activity.getTabLayout();

            // This return also skips the floating tab update, the adapter call and
            // super.onScrolled for this event.
            if (actionBar == null)
                return;

            final boolean canScrollUp = recyclerView.canScrollVertically(-1);

            // The bar shows when the list is at its top or within one toolbar height of the start,
            // when it has never been hidden and the list is above its start, or when it has been
            // scrolled back up by showAppBarDistance since the last hide. For example, after
            // hiding at 1000 with a distance of 100, it shows at 900 or less.
            boolean shouldShowAppBar = !canScrollUp || totalScrolledY < toolbarHeight;
            shouldShowAppBar = shouldShowAppBar ||
                    (totalScrolledY < 0 && totalScrolledYWhenHide == scrollYSentinel)
                    || (totalScrolledY <= totalScrolledYWhenHide - showAppBarDistance);

            // Hiding needs downward scrolling of at least hideAppBarDistance past the last show
            // position. For example, after showing at 0 with a distance of 50, it hides at 50 or
            // more.
            boolean shouldHideAppBar = dy > 0 && totalScrolledY >= totalScrolledYWhenShow + hideAppBarDistance;

            if (dy <= 0 && shouldShowAppBar) {
                if (!AppBarAnimator.isVisible(appBarLayout))
                    AppBarAnimator.show(appBarLayout);

                // The show position is recorded even when the bar was already visible, so the hide
                // distance counts from the most recent upward scroll.
                totalScrolledYWhenShow = totalScrolledY;

            } else if (shouldHideAppBar) {
                if (AppBarAnimator.isVisible(appBarLayout))
                    AppBarAnimator.hide(appBarLayout);

                // This position is the base for the scroll-back distance checked in the show
                // condition.
                totalScrolledYWhenHide = totalScrolledY;
            }

            // setTabSpinnerActive can switch the tab spinner on or off. The spinner is rebuilt only when
            // that state actually changed and this fragment is visible and owns the tabs.
            final boolean hadTabSpinner = threadFragment.isTabSpinnerActive();
            // The spinner is active only when the list cannot scroll further up.
            threadFragment.setTabSpinnerActive(!canScrollUp);
            final boolean hasTabSpinner = threadFragment.isTabSpinnerActive();
            if (hasTabSpinner != hadTabSpinner
                    && !threadFragment.isHidden()
                    && (!threadFragment.isNightMode()
                    || threadFragment.isCurrentScreen())) {
                threadFragment.setupTabSpinner(tabLayout, tabSpinner);
            }
        }

		// Update translation of floating buttons
		threadFragment.updateFloatingTabTranslation();
		
		// The adapter is told about every scroll event, whether or not the app bar logic ran.
		threadFragment.getThreadAdapter().onScrolled(recyclerView);

		super.onScrolled(recyclerView, dx, dy);
	}

    /**
     * Recomputes the distances and toolbar height for the new configuration. This also resets the
     * hide position to the sentinel and the show position to 0, while keeping totalScrolledY.
     */
    void onConfigurationChanged(Configuration newConfig) {
        initScrollThresholds(threadFragment);
    }
}
