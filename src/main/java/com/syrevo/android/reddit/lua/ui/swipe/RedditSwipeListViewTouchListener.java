/*
 * Extends the library's swipe touch listener with a fixed slop and its own dismiss handling.
 * performDismiss animates a row's layout height down from its measured height and adds the row to
 * pendingDismisses. In pending mode, the animation that brings dismissAnimationRefCount to zero
 * calls removePendingDismisses. That method reports every queued position to the list view in one
 * call, restores each queued view and then clears the queue.
 */
package com.syrevo.android.reddit.lua.ui.swipe;

import android.view.View;
import android.view.ViewGroup;

import com.syrevo.android.reddit.l.g;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.fortysevendeg.swipelistview.d;
import com.fortysevendeg.swipelistview.e;
import com.nineoldandroids.a.a_2;
import com.nineoldandroids.a.c;
import com.nineoldandroids.a.s;
import com.nineoldandroids.a.u;
import com.nineoldandroids.view.ViewHelper;

import java.util.Collections;

public class RedditSwipeListViewTouchListener extends d {
	
	private int slop;

	public RedditSwipeListViewTouchListener(SwipeListView swipeListView, int swipeFrontView, int swipeBackView) {
		super(swipeListView, swipeFrontView, swipeBackView);
		// The slop is computed once, from 80.0f and the list's resources through g.a.
		slop = (int)g.a(80.0f, swipeListView.getResources());
	}
	
	@Override
	protected int getSlop() {
		return slop;
	}
	
	/**
	 * Performs an animation to hide the out-of-sight row, then notifies
	 * the list view that the items need to be dismissed.
	 *
	 * @param dismissView The current view
	 * @param dismissPosition The dismissed view position
	 * @param doPendingDismiss If must be pending dismiss or not
	 */
	@Override
	protected void performDismiss(final View dismissView, final int dismissPosition, boolean doPendingDismiss) {
		final ViewGroup.LayoutParams lp = dismissView.getLayoutParams();
		final int originalHeight = dismissView.getHeight();
		// The layout rule in lp.height is kept, not the pixel height, so the restore puts back the
		// same rule (such as a wrap-content constant) and not a fixed size.
		final int originalParamsHeight = lp.height;

		s animator = s.b(originalHeight,1).
				b(getAnimationTime());

		// Removal waits until no dismiss animation is running, so rows dismissed in quick
		// succession are reported together in one onDismiss.
		if (doPendingDismiss) {
			animator.a(new c() {
				@Override
				public void onAnimationEnd(a_2 animation) {
					--dismissAnimationRefCount;
					if (dismissAnimationRefCount == 0) {
						// No active animations, process all pending dismisses.
						removePendingDismisses(originalParamsHeight);
					}
				}
			});
		}

		// Each update writes the animator's current Integer value into the row's layout height.
		// The params are then set again, because changing lp.height alone does not trigger a new
		// layout.
		animator.a(new u() {
			@Override
			public void onAnimationUpdate(s animation) {
				lp.height = (Integer) animation.i();
				dismissView.setLayoutParams(lp);
			}
		});

		// The row is queued before the animation starts, so it is already in the queue when an end
		// listener flushes it.
		pendingDismisses.add(new e(dismissPosition, dismissView));
		animator.a();
	}
	
	final void removePendingDismisses(int originalHeight) {
		Collections.sort(pendingDismisses);
		int[] dismissPositions = new int[pendingDismisses.size()];
		// Index i takes the position of queued entry i after sorting, so the array follows the
		// sorted queue order whatever the loop direction.
		for (int i = pendingDismisses.size() - 1; i >= 0; i--) {
			dismissPositions[i] = pendingDismisses.get(i).a;
		}
		// The list view is told first. The views are reset afterwards because ListView reuses row
		// views, and a collapsed, faded or shifted view would otherwise reappear that way.
		this.swipeListView.onDismiss(dismissPositions);

		ViewGroup.LayoutParams lp;
		for (e pendingDismiss : pendingDismisses) {
			// Reset view presentation
			{
				if (pendingDismiss.b != null) {
					ViewHelper.setAlpha(pendingDismiss.b, 1f);
					ViewHelper.setTranslationX(pendingDismiss.b, 0);
					lp = pendingDismiss.b.getLayoutParams();
					lp.height = originalHeight;
					pendingDismiss.b.setLayoutParams(lp);
				}
			}
		}

		// Emptying the queue means the next batch of dismissals starts with no leftover entries.
		resetPendingDismisses();
	}

}
