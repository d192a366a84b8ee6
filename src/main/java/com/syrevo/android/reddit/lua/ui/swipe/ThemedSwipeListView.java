/*
 * Sets up a SwipeListView from XML attributes and installs RedditSwipeListViewTouchListener as
 * both its touch and scroll listener. init reads the swipe settings, falls back to defaults when
 * there is no attribute set, and resolves the front and back view ids. It then configures the
 * touch listener with all of them. The scroll listener the touch listener creates is kept, so code
 * that installs its own scroll listener can get this one and forward to it. layoutChildren also
 * catches IllegalStateException.
 */
package com.syrevo.android.reddit.lua.ui.swipe;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import com.syrevo.android.reddit.e_2;
import com.fortysevendeg.swipelistview.SwipeListView;

public class ThemedSwipeListView extends SwipeListView {
	
	private static final String TAG = ThemedSwipeListView.class.getSimpleName();
	
	/**
	 * Set by init to the touch listener's scroll listener and returned by getOnScrollListener.
	 */
	private AbsListView.OnScrollListener mSwipeListViewOnScrollListener;

	public ThemedSwipeListView(Context context, int swipeFrontView, int swipeBackView) {
		super(context, swipeFrontView, swipeBackView);
	}

	public ThemedSwipeListView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public ThemedSwipeListView(Context context, AttributeSet attributeSet, int i) {
		super(context, attributeSet, i);
	}
	
	public AbsListView.OnScrollListener getOnScrollListener() {
		return mSwipeListViewOnScrollListener;
	}

	@Override
	protected void init(AttributeSet attributeSet) {
		// These defaults apply when no attribute set is given. Swipe mode 1 is used, opening on
		// long press and closing all items when the list moves are on, and offsets, actions and
		// drawables are 0.
		int swipeMode = 1;
		boolean swipeOpenOnLongPress = true;
		boolean swipeClosesAllItemsWhenListMoves = true;

		long swipeAnimationTime = 0;
		float swipeOffsetLeft = 0;
		float swipeOffsetRight = 0;

		int swipeDrawableChecked = 0;
		int swipeDrawableUnchecked = 0;
		int swipeActionLeft = 0;
		int swipeActionRight = 0;

		if (attributeSet != null) {
			// Each index reads into the local variable it fills, and the second argument is the
			// default used when the attribute is absent. recycle must come after the last read.
			TypedArray styled = getContext().obtainStyledAttributes(attributeSet, e_2.SwipeListView);
			swipeMode = styled.getInt(7, 1);
			swipeActionLeft = styled.getInt(8, 0);
			swipeActionRight = styled.getInt(9, 0);
			swipeOffsetLeft = styled.getDimension(2, 0);
			swipeOffsetRight = styled.getDimension(3, 0);
			swipeOpenOnLongPress = styled.getBoolean(0, true);
			swipeAnimationTime = styled.getInteger(1, 0);
			swipeClosesAllItemsWhenListMoves = styled.getBoolean(4, true);
			swipeDrawableChecked = styled.getResourceId(10, 0);
			swipeDrawableUnchecked = styled.getResourceId(11, 0);
			swipeFrontView = styled.getResourceId(5, 0);
			swipeBackView = styled.getResourceId(6, 0);
			styled.recycle();
		}

		// If either id is still 0, both are looked up by name in the app's package. getIdentifier
		// returns 0 when no such id exists, which leads to the exception.
		if (swipeFrontView == 0 || swipeBackView == 0) {

			swipeFrontView = getContext().getResources().getIdentifier("swipelist_frontview", "id", getContext().getPackageName());
			swipeBackView = getContext().getResources().getIdentifier("swipelist_backview", "id", getContext().getPackageName());

			if (swipeFrontView == 0 || swipeBackView == 0) {
				throw new RuntimeException(String.format(
						"You forgot the attributes swipeFrontView or swipeBackView. You can add this attributes or use '%s' and '%s' identifiers", "swipelist_frontview", "swipelist_backview"));
			}
		}

		// The list's touchSlop uses the paging touch slop from ViewConfiguration.
		touchSlop = ViewConfiguration.get(getContext()).getScaledPagingTouchSlop();
		// The touch listener is built only once the view ids are final, because its constructor
		// takes them.
		touchListener = new RedditSwipeListViewTouchListener(this, swipeFrontView, swipeBackView);
		// An animation time of 0 (absent or set to 0) leaves the listener's own default in place.
		if (swipeAnimationTime > 0) {
			touchListener.setAnimationTime(swipeAnimationTime);
		}
		touchListener.setRightOffset(swipeOffsetRight);
		touchListener.setLeftOffset(swipeOffsetLeft);
		touchListener.setSwipeActionLeft(swipeActionLeft);
		touchListener.setSwipeActionRight(swipeActionRight);
		touchListener.setSwipeMode(swipeMode);
		touchListener.setSwipeClosesAllItemsWhenListMoves(swipeClosesAllItemsWhenListMoves);
		touchListener.setSwipeOpenOnLongPress(swipeOpenOnLongPress);
		touchListener.setSwipeDrawableChecked(swipeDrawableChecked);
		touchListener.setSwipeDrawableUnchecked(swipeDrawableUnchecked);
		// The same scroll listener object is both stored and installed, so the one
		// getOnScrollListener returns is the active one.
		mSwipeListViewOnScrollListener = touchListener.makeScrollListener();
		setOnTouchListener(touchListener);
		setOnScrollListener(mSwipeListViewOnScrollListener);
	}

	/**
	 * Logs and swallows IllegalStateException thrown while laying out children.
	 */
	@Override
	protected void layoutChildren() {
		try {
			super.layoutChildren();
		} catch (IllegalStateException e) {
			Log.w(TAG, "ListView.layoutChildren", e);
		}
	}
}
