/*
 * Contract for loading a banner ad into a view and destroying it.
 */
package com.syrevo.android.reddit.ads;

import android.view.View;

public interface IBannerAdViewHelper {

    void destroyMaxAdView(View adView);

    void loadAd(View adView, boolean isAdsAllowed);
}
