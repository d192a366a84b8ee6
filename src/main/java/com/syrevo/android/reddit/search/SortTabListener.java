package com.syrevo.android.reddit.search;

import android.support.design.widget.ao;
import android.support.design.widget.aq;

import com.syrevo.android.reddit.links.FragmentUtil;
import com.syrevo.android.reddit.threads.ThreadItemFragment;

public class SortTabListener implements ao {

	private ThreadItemFragment fragment;
	private SearchSort sort;
	
	public SortTabListener(ThreadItemFragment fragment, SearchSort sort) {
		this.fragment = fragment;
		this.sort = sort;
	}
	
	@Override
	public void c(aq tab) {
		// tab.a() must hold a SearchSort, or the cast throws ClassCastException.
		final SearchSort newSort = (SearchSort) tab.a();
		// A different sort goes through a(tab); the current one opens the context menu.
		if (newSort != sort)
			a(tab);
		else
			FragmentUtil.showContextMenuFor(fragment, fragment.getView());
		
	}

	@Override
	public void a(aq tab) {
		final SearchSort newSort = (SearchSort) tab.a();
		// Changes arriving while the fragment is not resumed are ignored, and sort stays
		// unchanged.
		if (fragment.isResumed() && newSort != sort) {
			fragment.deferInfiniteScrollMode(newSort);
			sort = newSort;
		}
	}

	@Override
	public void b(aq tab) {
	}

}
