// Stand-in for the MoPub SDK's MoPubStreamAdPlacer (the MoPub SDK is not served by any registry):
// loads no ad, so no position ever holds one and positions map to themselves.
package com.mopub.nativeads;

import android.app.Activity;
import android.view.View;

public class MoPubStreamAdPlacer {
    private MoPubAdRenderer adRenderer;
    private MoPubNativeAdLoadedListener adLoadedListener;
    private int itemCount;

    public MoPubStreamAdPlacer(Activity activity, MoPubNativeAdPositioning.MoPubClientPositioning positioning) {
    }

    public void registerAdRenderer(MoPubAdRenderer adRenderer) {
        this.adRenderer = adRenderer;
    }

    public MoPubAdRenderer getAdRendererForViewType(int viewType) {
        return adRenderer;
    }

    public void setAdLoadedListener(MoPubNativeAdLoadedListener listener) {
        this.adLoadedListener = listener;
    }

    /**
     * Requests nothing: there is no fill.
     */
    public void loadAds(String adUnitId) {
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void placeAdsInRange(int startPosition, int endPosition) {
    }

    public void removeAdsInRange(int originalStartPosition, int originalEndPosition) {
    }

    public void clearAds() {
    }

    public boolean isAd(int position) {
        return false;
    }

    public Object getAdData(int position) {
        return null;
    }

    public void bindAdView(NativeAd nativeAd, View adView) {
    }

    public int getOriginalPosition(int position) {
        return position;
    }

    public int getOriginalCount(int count) {
        return count;
    }

    public void destroy() {
        adRenderer = null;
        adLoadedListener = null;
    }
}
