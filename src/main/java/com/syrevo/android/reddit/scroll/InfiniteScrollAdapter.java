/*
 * Footer adapter for a list that loads more items as it scrolls, switching the footer between a
 * loading state, a need-refresh message and a tap-to-load-more message. createHolder and
 * bindHolder, overridden from FullSpanAdapter, inflate and bind the footer, while the show methods
 * and setLoadingText update every holder from getHolders in place. The host is either a
 * ThingItemFragment or an InfiniteScrollCallbacks, each held through a WeakReference so the
 * adapter does not keep it alive. A tap in tap-to-load-more state shows loading, clears the host's
 * error flag and asks it for more items.
 */
package com.syrevo.android.reddit.scroll;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.things.FullSpanAdapter;
import com.syrevo.android.reddit.things.ThingItemFragment;

import java.lang.ref.WeakReference;

public class InfiniteScrollAdapter extends FullSpanAdapter<InfiniteScrollLoadingFooterViewHolder> {

    /**
     * Host when the list is a ThingItemFragment; once it is collected, taps no longer reach it.
     */
    final WeakReference<ThingItemFragment> fragmentRef;
    /**
     * The host of a list that is not a ThingItemFragment, also held weakly.
     */
    final WeakReference<InfiniteScrollCallbacks> callbacksRef;

    public InfiniteScrollAdapter(ThingItemFragment itemFragment) {
        fragmentRef = new WeakReference<>(itemFragment);
        // A reference holding null rather than a null field, so the click handler can call get()
        // on both references without checking them.
        callbacksRef = new WeakReference<>(null);
    }

    public InfiniteScrollAdapter(InfiniteScrollCallbacks callbacks) {
        fragmentRef = new WeakReference<>(null);
        callbacksRef = new WeakReference<>(callbacks);
    }

    protected InfiniteScrollLoadingFooterViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because the RecyclerView attaches the row itself.
        View loadingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.infinite_scroll_loading, parent, false);
        return new InfiniteScrollLoadingFooterViewHolder(loadingView);
    }

    protected void bindFooterViewHolder(InfiniteScrollLoadingFooterViewHolder holder) {
        // Zero means no text was set, so the label from the layout is kept.
        if (loadingTextResId != 0) {
            holder.loadingText.setText(loadingTextResId);
        }
    }

    /**
     * String resource id for the footer label; 0 until setLoadingText is called.
     */
    private int loadingTextResId;

    @Override
    protected void bindHolder(InfiniteScrollLoadingFooterViewHolder holder) {
        bindFooterViewHolder((InfiniteScrollLoadingFooterViewHolder)holder);
    }

    @Override
    protected InfiniteScrollLoadingFooterViewHolder createHolder(ViewGroup parent, int viewType) {
        return createFooterViewHolder(parent, viewType);
    }

    public void setLoadingText(int textId) {
        // The id is stored for holders bound later and also applied at once to holders that
        // already exist.
        this.loadingTextResId = textId;
        for (InfiniteScrollLoadingFooterViewHolder holder : getHolders()) {
            holder.loadingText.setText(loadingTextResId);
        }
    }

    public void showLoading() {
        for (InfiniteScrollLoadingFooterViewHolder holder : getHolders()) {
            // Removing the listener keeps a second tap from starting another load while one is
            // running.
            holder.itemView.setOnClickListener(null);
            holder.loading.setVisibility(View.VISIBLE);
            holder.tapToLoadMore.setVisibility(View.GONE);
            holder.needRefresh.setVisibility(View.GONE);
        }
    }

    public void showNeedRefresh() {
        for (InfiniteScrollLoadingFooterViewHolder holder : getHolders()) {
            // The footer is not clickable in this state either; only the refresh message shows.
            holder.itemView.setOnClickListener(null);
            holder.loading.setVisibility(View.GONE);
            holder.tapToLoadMore.setVisibility(View.GONE);
            holder.needRefresh.setVisibility(View.VISIBLE);
        }
    }

    public void showTapToLoadMore() {
        for (InfiniteScrollLoadingFooterViewHolder holder : getHolders()) {
            holder.loading.setVisibility(View.GONE);
            holder.tapToLoadMore.setVisibility(View.VISIBLE);
            holder.needRefresh.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // showLoading runs first, so the spinner appears and the listener is removed
                    // before the load is requested.
                    showLoading();
                    ThingItemFragment itemFragment = fragmentRef.get();
                    InfiniteScrollCallbacks callbacks = callbacksRef.get();
                    // The fragment is used when both are present; in each branch the error flag is
                    // cleared before the next load starts.
                    if (itemFragment != null) {
                        itemFragment.setLoadFailed(false);
                        itemFragment.loadNextPage();
                    } else if (callbacks != null) {
                        callbacks.setLoadError(false);
                        callbacks.loadMore();
                    }
                }
            });
        }
    }

}
