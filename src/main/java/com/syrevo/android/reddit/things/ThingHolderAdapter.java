/*
 * Tracks every view holder it creates and rebinds all of them whenever the current holder changes.
 * createTrackedHolder delegates to createHolder and records the result. setHolder moves the
 * current holder into the previous slot and calls bindHolder on each tracked holder. Subclasses
 * implement bindHolder and can compare the holder against getCurrentHolder and getPreviousHolder.
 */
package com.syrevo.android.reddit.things;

import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ThingHolderAdapter<VH extends RecyclerView.ViewHolder> {

    /**
     * Grows with every created holder and is emptied only by clearHolders.
     */
    private final ArrayList<VH> holders = new ArrayList<>();
    private RecyclerView.ViewHolder currentHolder;
    private RecyclerView.ViewHolder previousHolder;

    public RecyclerView.ViewHolder createTrackedHolder(ViewGroup parent, int viewType) {
        VH holder = createHolder(parent, viewType);
        holders.add(holder);
        return holder;
    }

    protected abstract VH createHolder(ViewGroup parent, int viewType);

    /**
     * Sets the current and previous holder, then rebinds every tracked holder.
     */
    public void setHolder(RecyclerView.ViewHolder holder, int position) {
        // On the first call the previous holder becomes null.
        previousHolder = currentHolder;
        currentHolder = holder;
        for (VH h : holders) {
            bindHolder(h);
        }
    }

    protected final List<VH> getHolders() {
        // Read-only view, so subclasses cannot add or remove tracked holders through it.
        return Collections.unmodifiableList(holders);
    }

    protected final VH getCurrentHolder() {
        return (VH) currentHolder;
    }

    protected final VH getPreviousHolder() {
        return (VH) previousHolder;
    }

    /**
     * The current and previous holders are left as they are.
     */
    public void clearHolders() {
        this.holders.clear();
    }

    /**
     * Binds one of the tracked holders.
     */
    protected abstract void bindHolder(VH holder);
}
