/*
 * Wraps a content adapter and splices ad rows into its list: one ad slot at outer position 3, then
 * one after every 10 content rows, or a single trailing slot when there are at most three content
 * rows. getAdjustedPosition, getOriginalPosition and isAd convert between wrapped and outer
 * positions. Each call that touches a content row is forwarded to the wrapped adapter at its
 * original position. A data observer on the wrapped adapter creates a placer for each new ad slot
 * and re-notifies this adapter; destroy unregisters it. onHidden and onShown clear ads and request
 * them through the shared view helper.
 */
package com.syrevo.android.reddit.ads;

import android.annotation.SuppressLint;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.AdapterDataObserver;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.syrevo.android.reddit.settings.AppSettings;

import adblock.AdsBlockCheck;

import thing.NativeAdViewType;

@SuppressLint("NotifyDataSetChanged")
public final class RifAppLovinImageAlbumRecyclerAdapter extends Adapter<ViewHolder> {
    /**
     * Outer position of the first ad; content rows 0 to 2 keep their positions.
     */
    private static final int FIRST_AD_POSITION = 3;
    /**
     * Content rows between consecutive ads, so ad slots repeat every 11 outer positions: 3, 14, 25
     * and so on.
     */
    private static final int AD_POSITION_INTERVAL = 10;

    private final ImageAlbumAdViewHelper mImageAlbumAdViewHelper;
    /**
     * Placers are keyed by outer ad position. Entries are added but never removed here, so a slot
     * keeps its placer and its ad across data changes.
     */
    private final SparseArray<IRifAppLovinSingleAdPlacer> mAdPlacers = new SparseArray<>();

    private final RecyclerView.Adapter mOriginalAdapter;
    private final AdapterDataObserver mAdapterDataObserver;

    public RifAppLovinImageAlbumRecyclerAdapter(@NonNull ImageAlbumAdViewHelper imageAlbumAdViewHelper,
                                                @NonNull Adapter originalAdapter) {
        mImageAlbumAdViewHelper = imageAlbumAdViewHelper;
        mOriginalAdapter = originalAdapter;

        // Calls the private helper rather than the override. The override would unregister and
        // re-register the observer before that field is assigned, and would change the wrapped
        // adapter's flag.
        setHasStableIdsInternal(originalAdapter.hasStableIds());

        mAdapterDataObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Placers are created before notifying, so rebinding finds a placer for every
                // current ad slot.
                expandAdPlacersIfNeeded();
                RifAppLovinImageAlbumRecyclerAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                expandAdPlacersIfNeeded();
                // Both ends are mapped separately so the notified range also covers any ad rows
                // inside it; for example, wrapped rows 2 to 4 become outer rows 2 to 5, four rows
                // including the ad at 3.
                final int adjustedEnd = getAdjustedPosition(positionStart + itemCount - 1);
                final int adjustedStart = getAdjustedPosition(positionStart);
                RifAppLovinImageAlbumRecyclerAdapter.this.notifyItemRangeChanged(adjustedStart, adjustedEnd - adjustedStart + 1);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                expandAdPlacersIfNeeded();
                // Inserts, moves and removals shift which outer positions are ads, so the whole
                // list is refreshed instead of being mapped range by range.
                RifAppLovinImageAlbumRecyclerAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                expandAdPlacersIfNeeded();
                RifAppLovinImageAlbumRecyclerAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                expandAdPlacersIfNeeded();
                RifAppLovinImageAlbumRecyclerAdapter.this.notifyDataSetChanged();
            }
        };
        originalAdapter.registerAdapterDataObserver(mAdapterDataObserver);
    }

    public int getAdjustedPosition(int originalPosition) {
        if (originalPosition < FIRST_AD_POSITION) {
            return originalPosition;
        }
        // Adds one for the ad at 3, plus one per full group of 10 rows passed; for example,
        // wrapped 3 maps to 4, 12 maps to 13, and 13 maps to 15, skipping the ad at 14.
        return originalPosition + 1 + (originalPosition - FIRST_AD_POSITION) / (AD_POSITION_INTERVAL);
    }

    @Override
    public int getItemCount() {
        final int originalLastPosition = mOriginalAdapter.getItemCount() - 1;
        // With three or fewer wrapped rows the single ad goes after them, giving n + 1 rows; an
        // empty wrapped adapter still yields one row, the ad.
        if (originalLastPosition < FIRST_AD_POSITION) {
            return originalLastPosition + 2;
        }
        // Otherwise the last row is the last wrapped item and no ad is appended after it; 13
        // wrapped rows give 14 outer rows, with only the ad at 3.
        return getAdjustedPosition(originalLastPosition) + 1;
    }

    @Override
    public long getItemId(int position) {
        // Ad ids come from the placer's identity, so they stay stable while the same placer keeps
        // that slot. An ad slot without a placer yet takes an id below every placer id.
        if (!mOriginalAdapter.hasStableIds()) {
            return RecyclerView.NO_ID;
        }
        if (isAd(position)) {
            final IRifAppLovinSingleAdPlacer adPlacer = mAdPlacers.get(position);
            return adPlacer != null ? -System.identityHashCode(adPlacer) : Integer.MIN_VALUE - 1L - position;
        } else {
            return mOriginalAdapter.getItemId(getOriginalPosition(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isAd(position)) {
            IRifAppLovinSingleAdPlacer adPlacer = mAdPlacers.get(position);
            if (adPlacer != null) {
                // The placer picks the list variant. Its type changes once it holds an ad, so the
                // row gets a holder of the new type on its next bind.
                return adPlacer.getThingViewType(false).ordinal();
            } else {
                return NativeAdViewType.NATIVE_AD_THREAD_LIST_ITEM_0.ordinal();
            }
        }
        return mOriginalAdapter.getItemViewType(getOriginalPosition(position));
    }

    public int getOriginalPosition(int adapterPosition) {
        if (adapterPosition < FIRST_AD_POSITION) {
            return adapterPosition;
        }
        // Subtracts the number of ads at or before this position; for example, outer 15 gives 12 /
        // 11 + 1 = 2 ads, so wrapped 13. This is only meaningful for content rows.
        return adapterPosition - ((adapterPosition - FIRST_AD_POSITION) / (AD_POSITION_INTERVAL + 1) + 1);
    }

    public boolean isAd(int position) {
        final int lastPosition = getItemCount() - 1;
        // Short lists have only the trailing ad, which matches getItemCount.
        if (lastPosition <= FIRST_AD_POSITION) {
            return (position == lastPosition);
        }
        final int offsetPos = position - FIRST_AD_POSITION;
        // Each ad is followed by AD_POSITION_INTERVAL original items.
        return (offsetPos % (AD_POSITION_INTERVAL + 1) == 0);
    }

    public void destroy() {
        mOriginalAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
        destroyNativeAds();
    }

    private void expandAdPlacersIfNeeded() {
        // Scans every outer position on each data change and keeps any existing entries, so
        // placers are only ever added.
        final int count = getItemCount();
        for (int position = 0; position < count; position++) {
            if (isAd(position)) {
                int index = mAdPlacers.indexOfKey(position);
                if (index < 0) {
                    mAdPlacers.put(position, new RifAppLovinSingleAdPlacer());
                }
            }
        }
    }

    private void clearNativeAds() {
        final int placerCount = mAdPlacers.size();
        for (int i = 0; i < placerCount; i++) {
            final int adjustedPosition = mAdPlacers.keyAt(i);
            final IRifAppLovinSingleAdPlacer adPlacer = mAdPlacers.valueAt(i);
            mImageAlbumAdViewHelper.clearAdPlacerAndNativeAd(adPlacer);
            // Rebinds the slot so its row stops showing the cleared ad.
            RifAppLovinImageAlbumRecyclerAdapter.this.notifyItemChanged(adjustedPosition);
        }
    }

    private void destroyNativeAds() {
        final int placerCount = mAdPlacers.size();
        for (int i = 0; i < placerCount; i++) {
            final IRifAppLovinSingleAdPlacer adPlacer = mAdPlacers.valueAt(i);
            // There is no rebind here because this runs from destroy, after the observer has been
            // removed.
            mImageAlbumAdViewHelper.clearAdPlacerAndDestroyNativeAd(adPlacer);
        }
    }

    public void onHidden() {
        clearNativeAds();
    }

    public void onShown() {
        initLoadAdsIfNeeded();
    }

    private void initLoadAdsIfNeeded() {
        final AppSettings settings = AppSettings.getInstance();
        final boolean canLoadAds = settings.shouldLoadAds();
        // Ads are requested only when settings allow them and, if the ad-block check is enabled,
        // no blocker was detected.
        final boolean adsSuppressed = settings.isAdBlockCheckEnabled() && AdsBlockCheck.isAdBlockDetected();
        if (canLoadAds && !adsSuppressed) {
            mImageAlbumAdViewHelper.onRecyclerAdapterReadyToLoadAds();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Decides by the holder's view type rather than by isAd, so the branch matches how the
        // holder was created in onCreateViewHolder.
        if (NativeAdViewType.values()[holder.getItemViewType()].isNativeAd()) {
            mImageAlbumAdViewHelper.onBindNativeAdViewHolder(holder, mAdPlacers.get(position), true);
        } else {
            mOriginalAdapter.onBindViewHolder(holder, getOriginalPosition(position));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (NativeAdViewType.isNativeAdViewType(viewType)) {
            // Ad types get holders from the view helper; every other type goes to the wrapped
            // adapter, so its view types must not be ones isNativeAdViewType accepts.
            return mImageAlbumAdViewHelper.onCreateNativeAdViewHolder(parent, viewType, false);
        } else {
            return mOriginalAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull ViewHolder holder) {
        // Ad holders get the default behaviour. Other holders belong to the wrapped adapter, which
        // receives the callback so its own logic runs. The same split applies to the attach,
        // detach and recycle callbacks below.
        if (holder instanceof RifAppLovinRecyclerViewHolder) {
            return super.onFailedToRecycleView(holder);
        } else {
            return mOriginalAdapter.onFailedToRecycleView(holder);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        if (holder instanceof RifAppLovinRecyclerViewHolder) {
            super.onViewAttachedToWindow(holder);
        } else {
            mOriginalAdapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        if (holder instanceof RifAppLovinRecyclerViewHolder) {
            super.onViewDetachedFromWindow(holder);
        } else {
            mOriginalAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        if (holder instanceof RifAppLovinRecyclerViewHolder) {
            super.onViewRecycled(holder);
        } else {
            mOriginalAdapter.onViewRecycled(holder);
        }
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        setHasStableIdsInternal(hasStableIds);
        // RecyclerView.Adapter rejects a stable-id change while observers are registered, so this
        // adapter's observer is removed around the call.
        mOriginalAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
        mOriginalAdapter.setHasStableIds(hasStableIds);
        mOriginalAdapter.registerAdapterDataObserver(mAdapterDataObserver);
    }

    private void setHasStableIdsInternal(final boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }
}
