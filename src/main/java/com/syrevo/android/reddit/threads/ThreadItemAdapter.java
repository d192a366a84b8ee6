/*
 * Adapter of empty FrameLayout holders whose height, bottom padding, horizontal scale and
 * horizontal translation follow adapter-wide values. Each setter stores its value and reapplies it
 * to every existing holder, and bindItemView applies all four values again on each bind. When the
 * holder being bound is the current one, the previous holder's child views are moved into it, so
 * the views and their image loads are kept.
 */
package com.syrevo.android.reddit.threads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syrevo.android.reddit.things.FullSpanAdapter;
import com.syrevo.android.reddit.things.PlainThingViewHolder;

public class ThreadItemAdapter extends FullSpanAdapter<PlainThingViewHolder> {

	/**
	 * A scale of 1 means no scaling. The other fields start at 0.
	 */
	private float scaleX = 1;
	private float translationX;
	private int itemHeight;
	private int paddingBottom;
	
	@Override
	protected PlainThingViewHolder createHolder(ViewGroup parent, int viewType) {
		return createItemView(parent, viewType);
	}
	
	@Override
	protected void bindHolder(PlainThingViewHolder holder) {
		bindItemView((PlainThingViewHolder) holder);
	}
	
	protected PlainThingViewHolder createItemView(ViewGroup parent, int viewType) {
		FrameLayout itemView = new FrameLayout(parent.getContext());
		itemView.setFocusable(false);
        return new PlainThingViewHolder(itemView);
	}
	
	protected void bindItemView(PlainThingViewHolder holder) {
		ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
		// A negative itemHeight leaves the height alone, and holders without layout params are
		// skipped. With the default 0, bound holders get height 0 until setItemHeight is called.
		if (layoutParams != null
				&& itemHeight >= 0
				&& layoutParams.height != itemHeight) {
			layoutParams.height = itemHeight;
			holder.itemView.setLayoutParams(layoutParams);
		}
		
		// Only the bottom padding changes; the other sides keep their current values.
		if (holder.itemView.getPaddingBottom() != paddingBottom)
			holder.itemView.setPadding(holder.itemView.getPaddingLeft(),
					holder.itemView.getPaddingTop(),
					holder.itemView.getPaddingRight(),
					paddingBottom);
		
		holder.itemView.setScaleX(scaleX);
		holder.itemView.setTranslationX(translationX);
		
		if (holder == getCurrentHolder()) {
			// "Move" views to prevent discarding image load
			PlainThingViewHolder previousHolder = (PlainThingViewHolder) getPreviousHolder();
			if (previousHolder != holder
					&& previousHolder != null) {
				ViewGroup holderItemView = (ViewGroup) previousHolder.itemView;
				// Each child is removed before it is added, because a View can have only one
				// parent and addView throws otherwise.
				while (holderItemView.getChildCount() > 0) {
					View view = holderItemView.getChildAt(0);
					holderItemView.removeView(view);
					((ViewGroup) holder.itemView).addView(view);
				}
			}
		}
	}
	
	void setItemHeight(int viewHeight) {
		this.itemHeight = viewHeight;
		for (PlainThingViewHolder holder : getHolders()) {
			bindItemView(holder);
		}
	}
	
	void setPaddingBottom(int paddingBottom) {
		this.paddingBottom = paddingBottom;
		for (PlainThingViewHolder holder : getHolders()) {
			bindItemView(holder);
		}
	}
	
	/**
	 * Unlike height and padding, scale and translation are set directly on each view without a
	 * full rebind.
	 */
	void setScaleX(float scaleX) {
		this.scaleX = scaleX;
		for (PlainThingViewHolder holder : getHolders())
			holder.itemView.setScaleX(scaleX);
	}
	
	void setTranslationX(float translationX) {
		this.translationX = translationX;
		for (PlainThingViewHolder holder : getHolders())
			holder.itemView.setTranslationX(translationX);
	}
	
}
