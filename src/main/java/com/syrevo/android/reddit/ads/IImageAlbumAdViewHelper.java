/*
 * Contract for mixing native ads into an image album list. It covers lifecycle hooks from the
 * activity and fragment, an adapter that wraps the album adapter, and position mapping through it.
 * It also covers creating and binding ad view holders and clearing or destroying ad placers.
 */
package com.syrevo.android.reddit.ads;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface IImageAlbumAdViewHelper {

    /**
     * Must be called before onCreateActivity; the shown implementation does no ad work in
     * onCreateActivity without an activity.
     */
    void setActivity(Activity activity);

    void onCreateActivity();

    void onDestroyActivity();

    void onFragmentShown(RecyclerView.Adapter adapter);

    void onFragmentHidden(RecyclerView.Adapter adapter);

    RecyclerView.Adapter newRecyclerAdapter(
            Activity activity, RecyclerView.Adapter nestedRecyclerAdapter);

    int getAdjustedPosition(RecyclerView.Adapter adapter, int position);

    RecyclerView.ViewHolder onCreateNativeAdViewHolder(ViewGroup parent, int viewType, boolean isAdsAllowed);

    void onBindNativeAdViewHolder(RecyclerView.ViewHolder viewHolder, IRifAppLovinSingleAdPlacer adPlacer, boolean isAdsAllowed);

    void clearAdPlacerAndNativeAd(IRifAppLovinSingleAdPlacer adPlacer);

    void clearAdPlacerAndDestroyNativeAd(IRifAppLovinSingleAdPlacer adPlacer);

    void destroy(RecyclerView.Adapter adapter);

    void onRecyclerAdapterReadyToLoadAds();
}
