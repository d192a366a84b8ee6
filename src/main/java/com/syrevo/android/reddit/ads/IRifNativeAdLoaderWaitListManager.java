/*
 * Contract for a shared native ad source that hands out, renders and destroys ads and tracks ad
 * placers.
 */
package com.syrevo.android.reddit.ads;

import android.view.View;

public interface IRifNativeAdLoaderWaitListManager {
    Object dequeueAd();

    void renderAppLovinAd(View parentView, Object nativeAdObject);

    void destroyAppLovinAd(Object nativeAdObject);

    void pushAdPlacerOnStack(IRifAppLovinSingleAdPlacer adPlacer);
}
