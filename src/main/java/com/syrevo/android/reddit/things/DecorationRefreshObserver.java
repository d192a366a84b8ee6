/*
 * Listens to a RecyclerView adapter and asks the RecyclerView to recompute its item decorations
 * after range change, insert, remove or move events that report at least one item; full data-set
 * changes through onChanged are not overridden here. When item animations are enabled in
 * AppSettings, the invalidation is posted to run after delayMs on an animation frame; otherwise it
 * happens at once. The view is held only weakly, so an observer that outlives its view does
 * nothing.
 */
package com.syrevo.android.reddit.things;

import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.settings.AppSettings;

import java.lang.ref.WeakReference;

public class DecorationRefreshObserver extends RecyclerView.AdapterDataObserver {

    /**
     * Weak so a registered observer does not keep the RecyclerView alive; once cleared,
     * refreshDecorations does nothing.
     */
    private WeakReference<RecyclerView> viewRef;
    /**
     * Milliseconds to wait before invalidating when item animations are on; unused when they are
     * off.
     */
    private int delayMs;

    public DecorationRefreshObserver(RecyclerView view, int delayMs) {
        this.viewRef = new WeakReference<>(view);
        this.delayMs = delayMs;
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        super.onItemRangeChanged(positionStart, itemCount);
        // Zero-count notifications schedule no invalidation; the same check guards every override
        // below.
        if (itemCount > 0)
            refreshDecorations();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        super.onItemRangeChanged(positionStart, itemCount, payload);
        if (itemCount > 0)
            refreshDecorations();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        super.onItemRangeInserted(positionStart, itemCount);
        if (itemCount > 0)
            refreshDecorations();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        super.onItemRangeRemoved(positionStart, itemCount);
        if (itemCount > 0)
            refreshDecorations();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        super.onItemRangeMoved(fromPosition, toPosition, itemCount);
        if (itemCount > 0)
            refreshDecorations();
    }

    private void refreshDecorations() {
        final RecyclerView view = viewRef.get();
        if (view != null) {
            // Read on every notification, so changing the setting takes effect without registering
            // the observer again.
            if (AppSettings.getInstance().isRecyclerViewItemAnimations()) {
                // The runnable captures the strong local reference, so the view stays reachable
                // until the posted call runs.
                view.postOnAnimationDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.invalidateItemDecorations();
                    }
                }, delayMs);
            } else {
                view.invalidateItemDecorations();
            }
        }
    }
}
