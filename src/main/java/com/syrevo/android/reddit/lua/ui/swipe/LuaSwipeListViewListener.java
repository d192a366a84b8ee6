/*
 * Turns the swipe list view's position-based callbacks into calls on a RedditSwipeListAdapter that
 * take Thing items. On every callback it finds that adapter again by unwrapping WrapperListAdapter
 * layers around the list's adapter. Each position is turned into its Thing through the outer
 * adapter, which is the one whose numbering the list view reports. For dismissals it also collects
 * the ViewHolderLua tagged on each visible row. The list reference is its only state.
 */
package com.syrevo.android.reddit.lua.ui.swipe;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.lua.ui.ViewHolderLua;
import com.syrevo.android.reddit.things.objects.Thing;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.fortysevendeg.swipelistview.c;

/**
 * Parses the Thing from the given positions from the SwipeListView and forwards the touch event.
 * The actual action to execute is in RedditSwipeListAdapter.
 */
public class LuaSwipeListViewListener implements c  {
	private SwipeListView mListView;
	
	public LuaSwipeListViewListener(SwipeListView listView) {
		mListView = listView;
	}
	
	/**
	 * Walks down the chain of wrapped adapters until it reaches a RedditSwipeListAdapter. It
	 * returns null when the list has no adapter, and a chain that ends in some other adapter type
	 * throws ClassCastException at the cast.
	 */
	private RedditSwipeListAdapter getSwipeListAdapter() {
		ListAdapter adapter = mListView.getAdapter();

		while(true) {
			if (adapter instanceof RedditSwipeListAdapter) {
				break;
			}
			else if (adapter instanceof WrapperListAdapter) {
				adapter = ((WrapperListAdapter)adapter).getWrappedAdapter();
				continue;
			}
			break;
		}

		return (RedditSwipeListAdapter)adapter;
	}
	
	/**
	 * Items are read from the outer adapter rather than the unwrapped one, so the position means
	 * the same thing it does to the list view.
	 */
	private Thing getThingAtPosition(int position) {
		return (Thing) mListView.getAdapter().getItem(position);
	}
	
	private Thing[] getThingsAtPositions(int[] positions) {
		Thing[] things = new Thing[positions.length];
		for (int i = 0; i < things.length; i++) {
			things[i] = getThingAtPosition(positions[i]);
		}
		return things;
	}
	
	/**
	 * Only rows on screen have child views, and a child's index is counted from the first visible
	 * row. For example, with rows 10 to 15 visible, position 12 reads child 2. Positions outside
	 * that range yield null.
	 */
	private ViewHolderLua getViewHolderLuaAtPosition(int position) {
		int firstVisiblePosition = mListView.getFirstVisiblePosition();
		int lastVisiblePosition = mListView.getLastVisiblePosition();
		ViewHolderLua holder = null;
		if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
			View convertView = mListView.getChildAt(position - firstVisiblePosition);
			holder = (ViewHolderLua) convertView.getTag(R.id.TAG_HOLDER_LUA);
		}
		return holder;
	}
	
	/**
	 * Entries stay null for rows that are not on screen, so the array always has one slot per
	 * position.
	 */
	private ViewHolderLua[] getViewHolderLuasAtPositions(int[] positions) {
		ViewHolderLua[] luas = new ViewHolderLua[positions.length];
		for (int i = 0; i < luas.length; i++) {
			luas[i] = getViewHolderLuaAtPosition(positions[i]);
		}
		return luas;
	}

	@Override
	public int onChangeSwipeMode(int position) {
		// The swipe mode for the row is decided by the adapter from the item.
		return getSwipeListAdapter().onChangeSwipeMode(getThingAtPosition(position));
	}

	@Override
	public void onChoiceChanged(int position, boolean selected) {
		getSwipeListAdapter().onChoiceChanged(getThingAtPosition(position), selected);
	}

	@Override
	public void onChoiceEnded() {
		getSwipeListAdapter().onChoiceEnded();
	}

	@Override
	public void onChoiceStarted() {
		getSwipeListAdapter().onChoiceStarted();
		
	}

	@Override
	public void onClickBackView(int position) {
		getSwipeListAdapter().onClickBackView(getThingAtPosition(position));
	}

	@Override
	public void onClickFrontView(int position) {
		getSwipeListAdapter().onClickFrontView(getThingAtPosition(position));
	}

	@Override
	public void onClosed(int position, boolean fromRight) {
		getSwipeListAdapter().onClosed(getThingAtPosition(position), fromRight);
	}

	@Override
	public void onDismiss(int[] reverseSortedPositions) {
		// Both arrays are built from the same positions in the same order, so index i of the
		// holders and index i of the things describe the same row.
		getSwipeListAdapter().onDismiss(getViewHolderLuasAtPositions(reverseSortedPositions), getThingsAtPositions(reverseSortedPositions));
	}

	@Override
	public void onFirstListItem() {
		getSwipeListAdapter().onFirstListItem();
	}

	@Override
	public void onLastListItem() {
		getSwipeListAdapter().onLastListItem();
	}

	@Override
	public void onListChanged() {
		// Unlike the other callbacks, this one checks for a missing adapter, because the list can
		// report a change while getAdapter still returns null.
		RedditSwipeListAdapter adapter = getSwipeListAdapter();
		if (adapter != null) {
			adapter.onListChanged();
		}
	}

	@Override
	public void onMove(int position, float x) {
		getSwipeListAdapter().onMove(getThingAtPosition(position), x);
	}

	@Override
	public void onOpened(int position, boolean toRight) {
		getSwipeListAdapter().onOpened(getThingAtPosition(position), toRight);
	}

	@Override
	public void onStartClose(int position, boolean right) {
		getSwipeListAdapter().onStartClose(getThingAtPosition(position), right);
	}

	@Override
	public void onStartOpen(int position, int action, boolean right) {
		getSwipeListAdapter().onStartOpen(getThingAtPosition(position), action, right);
	}

}
