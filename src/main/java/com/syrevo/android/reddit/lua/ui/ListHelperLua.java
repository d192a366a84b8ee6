/*
 * Per-row helper passed to Lua scripts, tying one item's adapter position to the ListView that
 * shows it. onPreBindView must run before getTop, setTop or toggleChecked, because they use the
 * stored list view. An adapter position becomes a list position by adding the header count.
 */
package com.syrevo.android.reddit.lua.ui;

import android.widget.ListView;

import com.syrevo.android.reddit.util.ListViewHelper;
import com.syrevo.android.reddit.things.ThingsArrayAdapter;
import com.syrevo.android.reddit.threads.ThreadListAdapter;

public class ListHelperLua {
    private final ThingsArrayAdapter adapter;
    private int adapterPosition;
    private ListView listView;

    public ListHelperLua(final ThingsArrayAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * For example, adapter position 3 with one header view gives list position 4.
     */
    private int getListViewPosition() {
        return this.adapterPosition + this.listView.getHeaderViewsCount();
    }

    /**
     * Gets the item's position.
     */
    public int getPosition() {
        return this.adapterPosition;
    }

    /**
     * Gets the top of the item's view.
     */
    public int getTop() {
        // Turns the list position into an index among the visible children. With list position 4
        // and first visible position 2, it reads child 2. The item must be on screen, or there is
        // no child at that index.
        return this.listView.getChildAt(getListViewPosition() - this.listView.getFirstVisiblePosition()).getTop();
    }

    public boolean isBrowsingOver18Subreddit() {
        return this.adapter instanceof ThreadListAdapter && ((ThreadListAdapter)this.adapter).isLoadComplete();
    }

    public boolean isChecked() {
        return this.adapterPosition == this.adapter.getCheckedPosition();
    }

    public void onPreBindView(final int adapterPosition, final ListView listView) {
        this.adapterPosition = adapterPosition;
        this.listView = listView;
    }

    /**
     * Sets the view's top position.
     */
    public void setTop(final int top) {
        this.listView.setSelectionFromTop(getListViewPosition(), top);
    }

    /**
     * The old checked position is read before the toggle so that its row can be refreshed as well.
     */
    public void toggleChecked() {
        final int oldCheckedPosition = this.adapter.getCheckedPosition();

        if (this.adapterPosition == this.adapter.getCheckedPosition()) {
            this.adapter.clearCheckedPosition();
        } else {
            this.adapter.setCheckedPosition(this.adapterPosition);
        }

        // Both the previously checked row and this row are refreshed. When this row was the
        // checked one, both calls hit the same row.
        ListViewHelper.notifyPosition(this.adapter, this.listView, oldCheckedPosition + this.listView.getHeaderViewsCount());
        ListViewHelper.notifyPosition(this.adapter, this.listView, getListViewPosition());
    }
}
