/*
 * Lets the pull-to-refresh gesture start only when the attached ListView is hidden or already at
 * its top. SwipeRefreshLayout calls canChildScrollUp before it claims a downward drag, and this
 * class answers from the list given to setListView. That setter must run before the first touch,
 * because the field starts null and is read without a check.
 */
package com.syrevo.android.reddit.scroll;

import android.content.Context;
import android.os.Build;
import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ListFragmentSwipeRefreshLayout extends SwipeRefreshLayout {

	private ListView listView;

	public ListFragmentSwipeRefreshLayout(Context context) {
		super(context);
	}

	public ListFragmentSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canChildScrollUp() {
		// A list that is not visible cannot block the gesture, so refresh is allowed whatever its
		// scroll position.
		return listView.getVisibility() == View.VISIBLE
				? canListScrollUp(listView)
				: false;
	}

	private static boolean canListScrollUp(ListView listView) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// A direction of -1 asks whether the list can still move toward its top.
			return ViewCompat.canScrollVertically(listView, -1);
		} else {
			// Older platforms: the list is scrolled if its first row is no longer at the top
			return (listView.getChildCount() > 0
					&& (listView.getFirstVisiblePosition() > 0
						|| listView.getChildAt(0).getTop() < listView.getPaddingTop()));
		}
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}
}
