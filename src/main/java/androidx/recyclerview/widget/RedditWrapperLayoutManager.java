package androidx.recyclerview.widget;

import android.content.Context;

/**
 * One layout manager for both the list and the cards grid: a staggered grid that has a single
 * span while the grid is off, and the column count while it is on. The RecyclerView must be given
 * the layout manager again after the mode or the span count changes.
 */
public class RedditWrapperLayoutManager extends StaggeredGridLayoutManager {

    private boolean useGrid;
    private int columnCount;

    public RedditWrapperLayoutManager(Context context, boolean useGrid, int columnCount, int orientation) {
        super(useGrid ? Math.max(1, columnCount) : 1, orientation);
        this.useGrid = useGrid;
        this.columnCount = Math.max(1, columnCount);
        super.setSpanCount(useGrid ? this.columnCount : 1);
    }

    public void setUseGrid(boolean useGrid) {
        this.useGrid = useGrid;
        super.setSpanCount(useGrid ? columnCount : 1);
    }

    /**
     * Sets the number of grid columns. In list mode it is kept for later, and one span stays.
     */
    @Override
    public void setSpanCount(int spanCount) {
        columnCount = Math.max(1, spanCount);
        super.setSpanCount(useGrid ? columnCount : 1);
    }

    /**
     * Adapter position of the first visible item over all spans, or RecyclerView.NO_POSITION.
     */
    public int findFirstVisibleItemPosition() {
        int first = RecyclerView.NO_POSITION;
        for (int position : findFirstVisibleItemPositions(null)) {
            if (position != RecyclerView.NO_POSITION && (first == RecyclerView.NO_POSITION || position < first)) {
                first = position;
            }
        }
        return first;
    }

    /**
     * Adapter position of the last visible item over all spans, or RecyclerView.NO_POSITION.
     */
    public int findLastVisibleItemPosition() {
        int last = RecyclerView.NO_POSITION;
        for (int position : findLastVisibleItemPositions(null)) {
            if (position > last) {
                last = position;
            }
        }
        return last;
    }
}
