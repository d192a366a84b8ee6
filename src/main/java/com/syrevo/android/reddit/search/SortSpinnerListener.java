/*
 * Reacts to the sort spinner by switching a ThreadItemFragment to a newly picked SearchSort and
 * remembering it; picking the current sort again opens the fragment's context menu instead.
 */
package com.syrevo.android.reddit.search;

import android.view.View;
import android.widget.AdapterView;

import com.syrevo.android.reddit.links.FragmentUtil;
import com.syrevo.android.reddit.threads.ThreadItemFragment;

public class SortSpinnerListener implements AdapterView.OnItemSelectedListener {

	private boolean initialized;
	private ThreadItemFragment fragment;
	private SearchSort sort;
	
	public SortSpinnerListener(ThreadItemFragment fragment, SearchSort sort) {
		this.fragment = fragment;
		this.sort = sort;
	}
	
	public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
		// The first selection event is ignored
		if (!initialized) {
			initialized = true;
		} else {
			// Spinner items must print as a SearchSort constant name, such as "TOP"; valueOf
			// throws otherwise.
			final SearchSort newSort = SearchSort.valueOf(adapter.getItemAtPosition(position).toString());
			// While the fragment is not resumed the pick is dropped, and sort keeps its old value.
			if (fragment.isResumed()) {
				if (newSort != sort) {
					fragment.deferInfiniteScrollMode(newSort);
					sort = newSort;
				} else {
					FragmentUtil.showContextMenuFor(fragment, fragment.getView());
				}
			}
		}
	}
	
	public void onNothingSelected(AdapterView<?> adapter) {}

}
