package com.syrevo.android.reddit.layout.recyclerview;

import android.support.v7.widget.ct;

/**
 * Pairs a holder with four edge coordinates; every field stays public and mutable.
 */
class AnimationInfo {
    public ct holder;
    public int left;
    public int top;
    public int right;
    public int bottom;

    AnimationInfo(ct _holder, int _left, int _top, int _right, int _bottom) {
        this.holder = _holder;
        this.left = _left;
        this.top = _top;
        this.right = _right;
        this.bottom = _bottom;
    }
}
