/*
 * Loads MAX banner ads into a view and shows or hides the view depending on the result. loadAd
 * ignores views that are not a MaxAdView. When ads are not allowed it stops auto-refresh and hides
 * the view; otherwise it attaches a listener and starts a load. The listener shows the banner and
 * starts auto-refresh after a successful load, and hides it after a load or display failure. It
 * holds the view weakly so callbacks do not keep the view reachable.
 */
package com.syrevo.android.reddit.ads;

import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import logging.AppLogger;

import java.lang.ref.WeakReference;

public class BannerAdViewHelper implements IBannerAdViewHelper {
    private static class MyMaxAdViewAdListener implements MaxAdViewAdListener {
        private final WeakReference<MaxAdView> mMaxAdViewRef;

        MyMaxAdViewAdListener(MaxAdView maxAdView) {
            mMaxAdViewRef = new WeakReference<>(maxAdView);
        }

        @Override
        public void onAdExpanded(MaxAd ad) {}

        @Override
        public void onAdCollapsed(MaxAd ad) {}

        @Override
        public void onAdLoaded(MaxAd ad) {
            MaxAdView maxAdView = mMaxAdViewRef.get();
            // The view may have been collected before the callback arrives; then there is nothing
            // to show.
            if (maxAdView == null) {
                return;
            }

            maxAdView.setVisibility(View.VISIBLE);
            // Auto-refresh starts only after the first successful load, so a view whose first load
            // failed stays hidden and does not refresh.
            maxAdView.startAutoRefresh();
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            MaxAdView maxAdView = mMaxAdViewRef.get();
            if (maxAdView == null) {
                return;
            }

            maxAdView.setVisibility(View.GONE);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {}

        @Override
        public void onAdHidden(MaxAd ad) {}

        @Override
        public void onAdClicked(MaxAd ad) {}

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            MaxAdView maxAdView = mMaxAdViewRef.get();
            if (maxAdView == null) {
                return;
            }

            maxAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroyMaxAdView(View adView) {
        // A null view also returns here, because instanceof is false for null.
        if (!(adView instanceof MaxAdView)) {
            return;
        }

        AppLogger.d("Destroying MaxAdView");
        MaxAdView maxAdView = (MaxAdView) adView;
        maxAdView.destroy();
    }

    @Override
    public void loadAd(View adView, boolean isAdsAllowed) {
        if (!(adView instanceof MaxAdView)) {
            return;
        }

        MaxAdView maxAdView = (MaxAdView) adView;
        if (!isAdsAllowed) {
            maxAdView.stopAutoRefresh();
            maxAdView.setVisibility(View.GONE);
            return;
        }

        // Every allowed call sets a new listener, replacing the previous one on this view.
        maxAdView.setListener(new MyMaxAdViewAdListener(maxAdView));

        maxAdView.loadAd();
    }
}
