// Stand-in for the recyclerview-fastscroll library (com.futuremind), which no registry serves:
// a small working replacement. A vertical strip beside a RecyclerView with a handle that follows
// the scroll position; dragging the handle scrolls the list to the matching position.
package com.futuremind.recyclerviewfastscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class FastScroller extends FrameLayout {

    private RecyclerView recyclerView;
    private View handle;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
            updateHandlePosition();
        }
    };

    public FastScroller(Context context) {
        super(context);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    public void setViewProvider(ScrollerViewProvider viewProvider) {
        removeAllViews();
        viewProvider.setFastScroller(this);
        // Only a handle is taken from the provider. The library's provider also supplies a bubble
        // view that shows a section title while dragging.
        handle = viewProvider.provideHandleView(this);
        if (handle != null && handle.getParent() == null) {
            addView(handle);
        }
        updateHandlePosition();
    }

    private void updateHandlePosition() {
        if (recyclerView == null || handle == null) {
            return;
        }
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        float fraction = range > 0 ? recyclerView.computeVerticalScrollOffset() / (float) range : 0f;
        // Only vertical scrolling is followed. The library's FastScroller can also follow
        // horizontal lists.
        handle.setY(fraction * Math.max(0, getHeight() - handle.getHeight()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float fraction = getHeight() > 0 ? Math.max(0f, Math.min(1f, event.getY() / getHeight())) : 0f;
            int count = recyclerView.getAdapter().getItemCount();
            if (count > 0) {
                recyclerView.scrollToPosition(Math.min(count - 1, (int) (fraction * count)));
            }
            if (handle != null) {
                handle.setY(fraction * Math.max(0, getHeight() - handle.getHeight()));
            }
            return true;
        }
        return action == MotionEvent.ACTION_UP || super.onTouchEvent(event);
    }
}
