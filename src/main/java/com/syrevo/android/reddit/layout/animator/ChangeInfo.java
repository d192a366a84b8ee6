package com.syrevo.android.reddit.layout.animator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One pending change animation: the old and new holders and the old holder's start and end
 * positions. A holder is set to null once its half of the change has been ended.
 */
class ChangeInfo {
    public RecyclerView.ViewHolder oldHolder, newHolder;
    public int fromX, fromY, toX, toY;

    private ChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder) {
        this.oldHolder = oldHolder;
        this.newHolder = newHolder;
    }

    ChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
               int fromX, int fromY, int toX, int toY) {
        this(oldHolder, newHolder);
        this.fromX = fromX;
        this.fromY = fromY;
        this.toX = toX;
        this.toY = toY;
    }
}
