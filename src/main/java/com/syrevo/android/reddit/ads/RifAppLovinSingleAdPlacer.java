/*
 * Manages the ad for one ad slot. It holds at most one MaxAd, which it takes from the loader
 * manager's cache, or it joins that manager's wait list until an ad arrives. It renders the ad
 * into the row's MaxNativeAdView. When its state changes, it posts notifyItemChanged for the row
 * to the main thread, so the row binds again with the view type from getThingViewType. A weak
 * reference to the mapped view and a weak tag on that view record which ad is shown there, so
 * rebinding the same ad to the same view skips the render.
 */
package com.syrevo.android.reddit.ads;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.syrevo.android.reddit.R;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

import java.lang.ref.WeakReference;

import thing.NativeAdViewType;

public class RifAppLovinSingleAdPlacer implements IRifAppLovinSingleAdPlacer {

    /**
     * Null until an ad is taken from the cache; once set, getThingViewType switches from the _0
     * types to the _1 types.
     */
    private MaxAd mMaxAd;
    private WeakReference<MaxNativeAdView> mMappedViewRef;

    // The ViewHolder currently waiting for a native ad.
    private WeakReference<ViewHolder> mPendingViewHolderRef;

    private final Handler mHandler;

    public RifAppLovinSingleAdPlacer() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void bindAdView(@NonNull IRifNativeAdLoaderWaitListManager adLoaderWaitListManager,
                           @NonNull ViewHolder holder) {
        // Without an ad the row is only refreshed later; with one, the holder must be an ad holder
        // or an IllegalArgumentException is thrown.
        if (mMaxAd != null) {
            if (holder instanceof RifAppLovinRecyclerViewHolder) {
                doBindAdView(adLoaderWaitListManager, ((RifAppLovinRecyclerViewHolder)holder).getMaxNativeAdView(),
                        mMaxAd);
            } else {
                throw new IllegalArgumentException(
                        "Invalid ViewHolder class: " + holder.getClass());
            }
        } else {
            // Schedule for future update.
            postNotifyItemChanged(holder);
        }
    }

    @Override
    public void dequeueAd(@NonNull IRifNativeAdLoaderWaitListManager adLoaderWaitListManager,
                          @NonNull ViewHolder holder) {
        // Takes from the cache only while this placer has no ad and the holder still has an empty
        // ad type; otherwise the row is just refreshed.
        if (mMaxAd == null &&
                (holder.getItemViewType() == NativeAdViewType.NATIVE_AD_THREAD_LIST_ITEM_0.ordinal() ||
                        holder.getItemViewType() == NativeAdViewType.NATIVE_AD_THREAD_GRID_CARD_0.ordinal())) {
            final MaxAd adFromCache = (MaxAd)adLoaderWaitListManager.dequeueAd();
            if (adFromCache != null) {
                mMaxAd = adFromCache;
                // The refresh makes the row bind again under the type that now reports a loaded
                // ad.
                postNotifyItemChanged(holder);
            } else {
                // The cache is empty, so this placer waits on the manager's stack and remembers
                // the holder weakly.
                enqueueWaitListForAd(adLoaderWaitListManager, holder);
            }
        } else {
            // Schedule for future update.
            postNotifyItemChanged(holder);
        }
    }

    @Override
    public void destroyNativeAd(IRifNativeAdLoaderWaitListManager adLoaderWaitListManager) {
        if (mMappedViewRef != null) {
            clearNativeAd(mMappedViewRef.get());
        }

        // The manager may be null; in that case only the view is cleared, and the ad is dropped
        // without being destroyed.
        if (mMaxAd != null && adLoaderWaitListManager != null)
        {
            adLoaderWaitListManager.destroyAppLovinAd(mMaxAd);
        }

        mMaxAd = null;
    }

    @Override
    public NativeAdViewType getThingViewType(boolean isGrid) {
        if (mMaxAd != null) {
            return isGrid ? NativeAdViewType.NATIVE_AD_THREAD_GRID_CARD_1
                    : NativeAdViewType.NATIVE_AD_THREAD_LIST_ITEM_1;
        } else {
            return isGrid ? NativeAdViewType.NATIVE_AD_THREAD_GRID_CARD_0
                    : NativeAdViewType.NATIVE_AD_THREAD_LIST_ITEM_0;
        }
    }

    @Override
    public void notifyAdAvailable(IRifNativeAdLoaderWaitListManager adLoaderWaitListManager) {
        // Only refreshes the waiting row; the ad stays in the manager's cache until a later
        // dequeueAd takes it.
        if (mPendingViewHolderRef != null) {
            postNotifyItemChanged(mPendingViewHolderRef.get());
            mPendingViewHolderRef = null;
        }
    }

    @Override
    public void clearNativeAd() {
        // Unlike destroyNativeAd, this keeps mMaxAd so the ad can be rendered again on a later
        // bind.
        if (mMappedViewRef != null) {
            clearNativeAd(mMappedViewRef.get());
        }
    }

    private void doBindAdView(@NonNull IRifNativeAdLoaderWaitListManager adLoaderWaitListManager,
                              @NonNull MaxNativeAdView adView, @NonNull MaxAd MaxAd) {
        final MaxNativeAdView mappedView = mMappedViewRef != null ? mMappedViewRef.get() : null;
        final WeakReference<MaxAd> mappedAdRef = (WeakReference<MaxAd>) adView.getTag(R.id.TAG_NATIVE_AD_WEAK_REF);
        final MaxAd mappedMaxAd = mappedAdRef != null ? mappedAdRef.get() : null;

        // Re-renders when this placer last used another view or the view's tag points to another
        // ad, for example a holder recycled from a different slot.
        if (!adView.equals(mappedView) || !MaxAd.equals(mappedMaxAd)) {
            clearNativeAd(mappedView);
            // Clearing adView also drops its old tag; prepareNativeAd then records the new
            // mapping.
            clearNativeAd(adView);

            prepareNativeAd(MaxAd, adView);

            adLoaderWaitListManager.renderAppLovinAd(adView, MaxAd);
        }
    }

    private void prepareNativeAd(@NonNull MaxAd MaxAd, @NonNull MaxNativeAdView adView) {
        mMappedViewRef = new WeakReference<>(adView);
        adView.setTag(R.id.TAG_NATIVE_AD_WEAK_REF, new WeakReference<>(MaxAd));
        mMaxAd = MaxAd;
    }

    private void clearNativeAd(@Nullable MaxNativeAdView odmv) {
        if (odmv == null) {
            return;
        }
        odmv.recycle();
        odmv.setTag(R.id.TAG_NATIVE_AD_WEAK_REF, null);
        // Always forgets the mapped view, even when odmv is a different view.
        mMappedViewRef = null;
    }

    private void enqueueWaitListForAd(
            IRifNativeAdLoaderWaitListManager adLoaderWaitListManager, ViewHolder holder) {
        adLoaderWaitListManager.pushAdPlacerOnStack(this);
        mPendingViewHolderRef = new WeakReference<>(holder);
    }

    private void postNotifyItemChanged(ViewHolder vh) {
        // Posting delays the notification past the current bind or layout pass, during which
        // RecyclerView rejects change notifications.
        mHandler.post(new NotifyItemChangedRunnable(vh));
    }

    private void notifyItemChanged(ViewHolder vh) {
        if (vh == null || vh.getBindingAdapter() == null) {
            return;
        }

        // Uses the holder's own binding adapter and position, so the change goes to whichever
        // adapter bound it; unbound or removed holders are skipped.
        final int adapterPosition = vh.getBindingAdapterPosition();
        if (adapterPosition != RecyclerView.NO_POSITION) {
            vh.getBindingAdapter().notifyItemChanged(adapterPosition);
        }
    }

    // Helpers
    private class NotifyItemChangedRunnable implements Runnable {
        /**
         * Weak, so a pending post does not keep a discarded row alive.
         */
        private final WeakReference<ViewHolder> mViewHolderRef;

        public NotifyItemChangedRunnable(ViewHolder vh) {
            mViewHolderRef = new WeakReference<>(vh);
        }

        @Override
        public void run() {
            ViewHolder holder = mViewHolderRef.get();
            if (holder != null) {
                notifyItemChanged(holder);
            }
        }
    }
}
