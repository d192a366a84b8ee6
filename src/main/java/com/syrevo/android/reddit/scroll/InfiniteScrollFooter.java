package com.syrevo.android.reddit.scroll;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.things.FullSpanAdapter;

import java.lang.ref.WeakReference;

/**
 * Footer adapter for lists whose host is not a ThingItemFragment: the same loading,
 * no-more-items and tap-to-load states as InfiniteScrollAdapter, with the host reached through
 * InfiniteScrollCallbacks.
 */
public class InfiniteScrollFooter extends FullSpanAdapter<InfiniteScrollLoadingFooterViewHolder> {

    /**
     * Held weakly, so the footer does not keep the host alive.
     */
    private final WeakReference<InfiniteScrollCallbacks> callbacksRef;

    /**
     * Zero keeps the layout's own loading text.
     */
    private int loadingTextResId;

    public InfiniteScrollFooter(InfiniteScrollCallbacks callbacks) {
        callbacksRef = new WeakReference<>(callbacks);
    }

    @Override
    protected InfiniteScrollLoadingFooterViewHolder createHolder(ViewGroup parent, int viewType) {
        View loadingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.infinite_scroll_loading, parent, false);
        return new InfiniteScrollLoadingFooterViewHolder(loadingView);
    }

    @Override
    protected void bindHolder(InfiniteScrollLoadingFooterViewHolder holder) {
        if (loadingTextResId != 0) {
            holder.loadingText.setText(loadingTextResId);
        }
    }

    public void setLoadingTextResId(int textResId) {
        this.loadingTextResId = textResId;
        for (InfiniteScrollLoadingFooterViewHolder holder : getHolders()) {
            bindHolder(holder);
        }
    }

    /**
     * Shows the progress; taps are ignored while loading.
     */
    public void setNormalLoading() {
        for (InfiniteScrollLoadingFooterViewHolder holder : getHolders()) {
            holder.itemView.setOnClickListener(null);
            holder.loading.setVisibility(View.VISIBLE);
            holder.tapToLoadMore.setVisibility(View.GONE);
            holder.needRefresh.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the end-of-list text; taps are ignored.
     */
    public void setNoMoreItems() {
        for (InfiniteScrollLoadingFooterViewHolder holder : getHolders()) {
            holder.itemView.setOnClickListener(null);
            holder.loading.setVisibility(View.GONE);
            holder.tapToLoadMore.setVisibility(View.GONE);
            holder.needRefresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A tap shows the progress, clears the host's load error and asks it for the next page.
     */
    public void setTapToLoad() {
        for (InfiniteScrollLoadingFooterViewHolder holder : getHolders()) {
            holder.loading.setVisibility(View.GONE);
            holder.tapToLoadMore.setVisibility(View.VISIBLE);
            holder.needRefresh.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setNormalLoading();
                    InfiniteScrollCallbacks callbacks = callbacksRef.get();
                    if (callbacks != null) {
                        callbacks.setLoadError(false);
                        callbacks.loadMore();
                    }
                }
            });
        }
    }
}
