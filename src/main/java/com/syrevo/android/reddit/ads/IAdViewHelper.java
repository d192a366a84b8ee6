/*
 * Contract between a thread-list adapter and its ad helper. setActivity ties the helper to an
 * activity, and the adapter delegates creating and binding native ad rows to it. The adapter also
 * reports appended ad slots and row inserts, removals and clears, and asks for loading, placement
 * and pruning of ads outside the visible range. Banner views are loaded and destroyed through the
 * same object.
 */
package com.syrevo.android.reddit.ads;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public interface IAdViewHelper {
    void setActivity(Activity activity);

    void loadAd(View adView, boolean fullWidth);

    void destroyMoPubView(View adView);

    RecyclerView.ViewHolder onCreateNativeAdViewHolder(ViewGroup viewGroup, int viewType);

    void onBindNativeAdViewHolder(RecyclerView.ViewHolder viewHolder, int position);

    void loadNativeAds();

    void placeNativeAds(int firstAdapterInsertPosition, int lastAdapterInsertPosition);

    void removeNativeAdsOutsideVisibleRange(RecyclerView rv);

    void onClearAdapter();

    boolean isNativeAdReady(int adapterPosition);

    void onAppendAdToAdapter(int adapterPosition);

    void onInsertAdapterItemAtIndex(int adapterPosition);

    void onRemoveAdapterItemAtIndex(int adapterPosition);

    void setRecyclerViewAdapterForNativeAds(RecyclerView.Adapter recyclerViewAdapter);

    void setIsGrid(boolean isGrid);

    /**
     * Whether the helper is ready to show ads in its current activity.
     */
    boolean canShowAds();
}
