/*
 * Row holder for ad slots that pairs the item view with the MaxNativeAdView ads are rendered into;
 * the adapters tell ad rows from content rows by this class.
 */
package com.syrevo.android.reddit.ads;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.nativeAds.MaxNativeAdView;

public class RifAppLovinRecyclerViewHolder extends RecyclerView.ViewHolder {

    private final MaxNativeAdView mMaxNativeAdView;

    public RifAppLovinRecyclerViewHolder(View itemView, MaxNativeAdView mMaxNativeAdView) {
        super(itemView);

        this.mMaxNativeAdView = mMaxNativeAdView;
    }

    public MaxNativeAdView getMaxNativeAdView() {
        return mMaxNativeAdView;
    }
}
