package com.syrevo.android.reddit.search;

import com.google.android.material.tabs.TabLayout;

import com.syrevo.android.reddit.links.FragmentUtil;
import com.syrevo.android.reddit.threads.ThreadItemFragment;

public class SortTabListener implements TabLayout.OnTabSelectedListener {

	private ThreadItemFragment fragment;
	private SearchSort sort;
	
	public SortTabListener(ThreadItemFragment fragment, SearchSort sort) {
		this.fragment = fragment;
		this.sort = sort;
	}
	
	@Override
	public void onTabReselected(TabLayout.Tab tab) {
		// tab.getTag() must hold a SearchSort, or the cast throws ClassCastException.
		final SearchSort newSort = (SearchSort) tab.getTag();
		// A different sort goes through onTabSelected(tab); the current one opens the context menu.
		if (newSort != sort)
			onTabSelected(tab);
		else
			FragmentUtil.showContextMenuFor(fragment, fragment.getView());
		
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		final SearchSort newSort = (SearchSort) tab.getTag();
		// Changes arriving while the fragment is not resumed are ignored, and sort stays
		// unchanged.
		if (fragment.isResumed() && newSort != sort) {
			fragment.deferInfiniteScrollMode(newSort);
			sort = newSort;
		}
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
	}

}
