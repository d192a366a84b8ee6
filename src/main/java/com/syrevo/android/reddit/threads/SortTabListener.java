/*
 * Handles taps on the sort tabs, where each tab's tag holds its SortType, by asking the fragment
 * to switch sort. A successful switch stores the new sort and tab position, and opens the context
 * menu when the sort has time periods. A refused switch selects the last accepted tab, or the
 * first tab if none was accepted, which calls onTabSelected again.
 */
package com.syrevo.android.reddit.threads;

import com.google.android.material.tabs.TabLayout;

import com.syrevo.android.reddit.links.FragmentUtil;

public class SortTabListener implements TabLayout.OnTabSelectedListener {

    private int lastTabPosition = -1;
    private ThreadItemFragment fragment;
    private SortType sortType;

    public SortTabListener(ThreadItemFragment fragment, SortType sortType) {
        this.fragment = fragment;
        this.sortType = sortType;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        SortType newSort = (SortType)tab.getTag();
        // A tag that differs from the stored sort is handled as a fresh selection; for example,
        // this happens when a refused change left this tab showing.
        if (newSort != sortType) // only if they selected something different
            onTabSelected(tab);
        else // They selected the current tab.
            FragmentUtil.showContextMenuFor(fragment, fragment.getView());
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        SortType newSort = (SortType)tab.getTag();
        // Events that arrive while the fragment is not resumed are ignored, so no sort change
        // starts then.
        if (fragment.isResumed() && newSort != sortType) // only if they selected something different
        {
            if (fragment.changeSort(newSort)) // only update internal sort if the change succeeded
            {
                sortType = newSort;
                lastTabPosition = tab.getPosition();
                if (newSort.getTimePeriods() != null)
                    FragmentUtil.showContextMenuFor(fragment, fragment.getView());
            } else {
                TabLayout tabLayout = fragment.getMainActivity().getTabLayout();
                if (lastTabPosition >= 0 && lastTabPosition != tab.getPosition()) {
                    tabLayout.getTabAt(lastTabPosition).select();
                } else {
                    tabLayout.getTabAt(0).select();
                }
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {}
}
