/*
 * On devices below API 18, each requestLayout call also posts a runnable. That runnable lays the
 * view out again at its current edges and calls onLayout directly. On newer versions,
 * requestLayout behaves like the plain RecyclerView.
 */
package com.syrevo.android.reddit.layout.recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that, below API 18, runs an explicit layout pass after each layout request.
 */
public class CompatLayoutRecyclerView extends RecyclerView {
    private final LayoutRunnable layoutRunnable = new LayoutRunnable();

    public CompatLayoutRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatLayoutRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();

        if (Build.VERSION.SDK_INT < 18) {
            // Removing any queued runnable first means several requests in the same message loop
            // turn into a single extra pass.
            removeCallbacks(layoutRunnable);
            post(layoutRunnable);
        }
    }

    private class LayoutRunnable implements Runnable {
        @SuppressLint("WrongCall")
        @Override
        public void run() {
            layout(getLeft(), getTop(), getRight(), getBottom());
            // The call passes changed as false with the view's current bounds; WrongCall is
            // suppressed because a direct onLayout call is intended here.
            onLayout(false, getLeft(), getTop(), getRight(), getBottom());
        }
    }
}
