/*
 * Owns one MaxNativeAdLoader for an ad unit, a first-in-first-out cache of loaded ads, and a stack
 * of ad placers waiting for one. loadAds must run first to create the loader with its listener.
 * After that, dequeueAd starts a new load whenever it leaves the cache empty. Each loaded ad is
 * appended to the cache, and the most recently queued placer is told through notifyAdAvailable.
 * Failed loads are retried on the main thread with growing delays until the delay table runs out.
 */
package com.syrevo.android.reddit.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

import java.util.LinkedList;
import java.util.Stack;

public class RifNativeAdLoaderWaitListManager implements IRifNativeAdLoaderWaitListManager {

    /**
     * Delays for successive failed loads, doubling from 1 to 32 seconds; after six failures no
     * retry is scheduled until resetRetries runs.
     */
    private static final int[] RETRY_DELAY_MILLIS = new int[] {
            1000,
            2000,
            4000,
            8000,
            16000,
            32000
    };

    /**
     * With 1, a refill starts only once a dequeue leaves the cache empty: taking the only ad
     * leaves size 0 and calls loadAd.
     */
    private static final int CACHE_MIN_SIZE_TO_AVOID_REFILL = 1;
    private final LinkedList<MaxAd> mMaxAdCache = new LinkedList<>();

    /**
     * Last in, first out, so the placer that asked most recently is served first.
     */
    private final Stack<IRifAppLovinSingleAdPlacer> mAdPlacerWaitListStack = new Stack<>();
    private final Handler mHandler;

    private MaxNativeAdLoader mMaxNativeAdLoader;
    private final String mMaxAdUnitId;

    private int mRetryDelayIndex = 0;

    private final MyMaxNativeAdListener mMyMaxNativeAdListener = new MyMaxNativeAdListener();
    private final RetryLoadRunnable mRetryLoadRunnable = new RetryLoadRunnable();

    public RifNativeAdLoaderWaitListManager(String MaxAdUnitId) {
        mHandler = new Handler(Looper.getMainLooper());

        mMaxAdUnitId = MaxAdUnitId;
    }

    /**
     * Get the ad from the cache.
     *
     * @return The Object if one is available, or null otherwise.
     */
    @Nullable
    public Object dequeueAd() {
        MaxAd ormma = null;
        if (!mMaxAdCache.isEmpty()) {
            ormma = mMaxAdCache.removeFirst();
        }

        // If the cache is about to run dry, start loading more ads.
        if (mMaxAdCache.size() < CACHE_MIN_SIZE_TO_AVOID_REFILL
                && mMaxNativeAdLoader != null) {
            resetRetries();
            mMaxNativeAdLoader.loadAd();
        }

        return ormma;
    }

    /**
     * Destroys the ad loader and all cached ads.
     */
    public void destroyAdLoaderAndCache() {
        if (mMaxNativeAdLoader == null) {
            // A loader is built here only so cached ads can be destroyed. It is destroyed and
            // dropped below, so later dequeues do not refill until loadAds runs again.
            mMaxNativeAdLoader = new MaxNativeAdLoader(mMaxAdUnitId, RedditIsFunApplication.getAppContext());
        }

        for (MaxAd maxAd : mMaxAdCache) {
            mMaxNativeAdLoader.destroy(maxAd);
        }

        mMaxAdCache.clear();

        mMaxNativeAdLoader.destroy();
        mMaxNativeAdLoader = null;

        resetRetries();
    }

    public void destroyAppLovinAd(Object appLovinAd)
    {
        if (!(appLovinAd instanceof MaxAd))
            return;

        boolean containedAd = true;
        MaxNativeAdLoader nativeAdLoader = mMaxNativeAdLoader;
        // Without a live loader, a temporary one destroys the ad and is then destroyed itself.
        if (mMaxNativeAdLoader == null)
        {
            containedAd = false;
            nativeAdLoader = new MaxNativeAdLoader(mMaxAdUnitId, RedditIsFunApplication.getAppContext());
        }
        nativeAdLoader.destroy((MaxAd) appLovinAd);
        if (!containedAd)
            nativeAdLoader.destroy();
    }

    public void loadAds(Activity activity) {
        if (mMaxNativeAdLoader == null) {
            // The listener is attached only to a loader created here; an existing loader is reused
            // as it is.
            mMaxNativeAdLoader = new MaxNativeAdLoader(mMaxAdUnitId, activity);
            mMaxNativeAdLoader.setNativeAdListener(mMyMaxNativeAdListener);
        }

        resetRetries();
        mMaxNativeAdLoader.loadAd();
    }

    @Nullable
    public IRifAppLovinSingleAdPlacer popAdPlacerFromStack() {
        return !mAdPlacerWaitListStack.empty() ? mAdPlacerWaitListStack.pop() : null;
    }

    public void pushAdPlacerOnStack(IRifAppLovinSingleAdPlacer adPlacer) {
        // Move adPlacer to the top of the stack.
        mAdPlacerWaitListStack.remove(adPlacer);
        mAdPlacerWaitListStack.push(adPlacer);
    }

    public void removeAdPlacerFromWaitList(IRifAppLovinSingleAdPlacer adPlacer) {
        mAdPlacerWaitListStack.remove(adPlacer);
    }

    public void renderAppLovinAd(@NonNull View adView, Object appLovinAd) {
        // Does nothing if the loader was destroyed or the objects are not AppLovin types.
        if (mMaxNativeAdLoader != null && adView instanceof MaxNativeAdView && appLovinAd instanceof MaxAd) {
            mMaxNativeAdLoader.render((MaxNativeAdView) adView, (MaxAd) appLovinAd);
        }
    }

    private void resetRetries() {
        mHandler.removeCallbacks(mRetryLoadRunnable);
        mRetryDelayIndex = 0;
    }

    private class MyMaxNativeAdListener extends MaxNativeAdListener {
        @Override
        public void onNativeAdLoadFailed(String s, MaxError maxError) {
            // The index reaches 6 after the sixth failure, which waited 32000 ms; the seventh
            // failure stops retrying.
            if (mRetryDelayIndex >= RETRY_DELAY_MILLIS.length) {
                // Stop retrying after the last delay.
                return;
            }
            int retryMillis = RETRY_DELAY_MILLIS[mRetryDelayIndex];
            mRetryDelayIndex++;

            // Removing first keeps at most one retry pending.
            mHandler.removeCallbacks(mRetryLoadRunnable);
            mHandler.postDelayed(mRetryLoadRunnable, retryMillis);
        }

        @Override
        public void onNativeAdLoaded(@Nullable final MaxNativeAdView maxNativeAdView, @NonNull MaxAd maxAd) {
            mMaxAdCache.add(maxAd);

            // Each loaded ad wakes one placer; the others keep waiting for later loads.
            final IRifAppLovinSingleAdPlacer adPlacer = popAdPlacerFromStack();
            if (adPlacer != null) {
                adPlacer.notifyAdAvailable(RifNativeAdLoaderWaitListManager.this);
            }
        }
    }

    private class RetryLoadRunnable implements Runnable {
        @Override
        public void run() {
            // Retries do not reset the index, so each further failure waits longer.
            if (mMaxNativeAdLoader != null) {
                mMaxNativeAdLoader.loadAd();
            }
        }
    }
}
