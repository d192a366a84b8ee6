/*
 * Bundles one view holder with the left, top, right and bottom pixel coordinates of its box, so
 * animation code can pass them as a single value.
 */
package com.syrevo.android.reddit.layout.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

public class AnimationInfo {
    public RecyclerView.ViewHolder holder;
    public int left;
    public int top;
    public int right;
    public int bottom;

    public AnimationInfo(RecyclerView.ViewHolder _holder, int _left, int _top, int _right, int _bottom) {
        this.holder = _holder;
        this.left = _left;
        this.top = _top;
        this.right = _right;
        this.bottom = _bottom;
    }
}
