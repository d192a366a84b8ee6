/*
 * Contract for a single ad slot in a list. The slot takes native ads from a shared wait list
 * manager, binds them into a view holder, and clears or destroys its current ad.
 */
package com.syrevo.android.reddit.ads;

import androidx.recyclerview.widget.RecyclerView;

import things.NativeAdViewType;

public interface IRifAppLovinSingleAdPlacer {
    /**
     * Clean up the native ad
     */
    void destroyNativeAd(IRifNativeAdLoaderWaitListManager waitListManager);

    /**
     * Clear the current native ad, if it exists.
     */
    void clearNativeAd();

    NativeAdViewType getThingViewType(boolean isAdsAllowed);

    void dequeueAd(IRifNativeAdLoaderWaitListManager waitListManager, RecyclerView.ViewHolder viewHolder);

    void notifyAdAvailable(IRifNativeAdLoaderWaitListManager waitListManager);

    void bindAdView(IRifNativeAdLoaderWaitListManager waitListManager, RecyclerView.ViewHolder viewHolder);
}
