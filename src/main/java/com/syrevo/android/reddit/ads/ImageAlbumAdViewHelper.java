/*
 * Inserts AppLovin native ads into an image album RecyclerView. An activity must be set before
 * onCreateActivity. That method registers with EventBus, replaces the wait list manager with a
 * fresh one for the album ad unit, and, when ads are enabled and not blocked, starts SDK
 * initialization with the consent dialog. The first ad load waits for two signals in either order:
 * the AdsSdkInitializedMessage and onRecyclerAdapterReadyToLoadAds. It runs once per
 * onCreateActivity. Binding fills each ad slot with placeholder content or its placer's ad, and
 * clearing a placer first removes it from the wait list.
 */
package com.syrevo.android.reddit.ads;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.R;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

import com.syrevo.android.reddit.settings.AppSettings;

import adblock.AdsBlockCheck;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import things.NativeAdViewType;

public class ImageAlbumAdViewHelper implements IImageAlbumAdViewHelper {
    /**
     * Owned per helper, so the consent dialog's shown-once flag lasts as long as this helper.
     */
    private final AdsGdprHelper mAdsGdprHelper = new AdsGdprHelper();

    /** This {@link MaxNativeAdViewBinder} instance is shared by all list item ad views */
    @NonNull
    private final MaxNativeAdViewBinder mListItemViewBinder;

    /**
     * Null until setActivity and again after onDestroyActivity; the initial ad load needs it.
     */
    private Activity mActivity;
    /**
     * Created in each onCreateActivity and nulled in onDestroyActivity. Creating and binding ad
     * view holders use it without a null-safe fallback.
     */
    private RifNativeAdLoaderWaitListManager mImageAlbumAdWaitListManager;
    /**
     * Only ever set to true here, so it stays true across later onCreateActivity calls on the same
     * helper.
     */
    private boolean mSdkInitializationComplete;
    /**
     * Like the SDK flag, only ever set to true, so it also survives activity recreation.
     */
    private boolean mAdapterReadyToLoadAds;
    /**
     * Reset in both onCreateActivity and onDestroyActivity, so each new wait list manager gets
     * exactly one initial load.
     */
    private boolean mInitialAdLoadAttempted;

    public ImageAlbumAdViewHelper() {
        // Create view binder once and reuse the instance for every list item ad view
        mListItemViewBinder = createListViewBinder();
    }

    @Override
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onCreateActivity() {
        // If activity was not set, don't do any ads
        if (mActivity == null) {
            return;
        }
        // Registered before SDK initialization starts. If the SDK is already initialized, the
        // listener runs synchronously and may post the ready message before this method returns.
        EventBus.getDefault().register(this);

        // Releases a manager left by an earlier onCreateActivity that had no matching
        // onDestroyActivity, before it is replaced.
        if (mImageAlbumAdWaitListManager != null) {
            mImageAlbumAdWaitListManager.destroyAdLoaderAndCache();
            mImageAlbumAdWaitListManager = null;
        }
        mInitialAdLoadAttempted = false;

        String adUnitId = mActivity.getString(R.string.applovin_max_native_image_album_ad_unit_id);
        mImageAlbumAdWaitListManager = new RifNativeAdLoaderWaitListManager(adUnitId);

        // With ads off or blocked, no initialization is started from here. The initial load then
        // waits for a ready message posted elsewhere.
        if (isAdsEnabledAndUnblocked()) {
            mAdsGdprHelper.showAdsGdprConsentDialogIfNeeded(mActivity);
        }
    }

    @Override
    public void onDestroyActivity() {
        if (mImageAlbumAdWaitListManager != null) {
            mImageAlbumAdWaitListManager.destroyAdLoaderAndCache();
            mImageAlbumAdWaitListManager = null;
        }
        mInitialAdLoadAttempted = false;

        mActivity = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFragmentShown(RecyclerView.Adapter adapter) {
        if (adapter instanceof RifAppLovinImageAlbumRecyclerAdapter) {
            ((RifAppLovinImageAlbumRecyclerAdapter) adapter).onShown();
        }
    }

    @Override
    public void onFragmentHidden(RecyclerView.Adapter adapter) {
        if (adapter instanceof RifAppLovinImageAlbumRecyclerAdapter) {
            ((RifAppLovinImageAlbumRecyclerAdapter) adapter).onHidden();
        }
    }

    @Override
    public RecyclerView.Adapter newRecyclerAdapter(
            Activity activity, RecyclerView.Adapter nestedRecyclerAdapter) {
        // The returned adapter calls back into this helper. The adapter-taking methods here act
        // only on adapters of this type; other adapters get a no-op or an unchanged position.
        return new RifAppLovinImageAlbumRecyclerAdapter(this, nestedRecyclerAdapter);
    }

    @Override
    public int getAdjustedPosition(RecyclerView.Adapter adapter, int position) {
        if (adapter instanceof RifAppLovinImageAlbumRecyclerAdapter) {
            return ((RifAppLovinImageAlbumRecyclerAdapter) adapter).getAdjustedPosition(position);
        } else {
            return position;
        }
    }

    private MaxNativeAdViewBinder createListViewBinder() {
        return listViewBinderBuilder().build();
    }

    private MaxNativeAdViewBinder.Builder listViewBinderBuilder() {
        return new MaxNativeAdViewBinder.Builder(R.layout.native_ad_image_album_image_item)
                .setTitleTextViewId(R.id.title)
                .setBodyTextViewId(R.id.description)
                .setIconImageViewId(R.id.icon)
                .setMediaContentViewGroupId(R.id.image_frame)
                .setCallToActionButtonId(R.id.native_ad_call_to_action)
                .setOptionsContentViewGroupId(R.id.native_ad_choices_icon_container);
    }

    @Override
    public RecyclerView.ViewHolder onCreateNativeAdViewHolder(
            @NonNull ViewGroup parent, int viewType, boolean isAdsAllowed) {
        // Fails fast when called before onCreateActivity or after onDestroyActivity.
        if (mImageAlbumAdWaitListManager == null) {
            throw new IllegalStateException("mImageAlbumAdWaitListManager is null");
        }

        // viewType is a NativeAdViewType ordinal. A value outside the enum's range throws
        // ArrayIndexOutOfBoundsException here, before the default case can be reached.
        switch (NativeAdViewType.values()[viewType]) {
            // Type 0 is a plain inflated layout. onBindNativeAdViewHolder fills it with
            // placeholder content and lets the placer dequeue an ad for it.
            case NATIVE_AD_THREAD_LIST_ITEM_0: {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                return new NativeAdImageAlbumItemViewHolder(
                        inflater.inflate(R.layout.native_ad_image_album_image_item,
                                parent, false));
            }
            // Type 1 wraps the same layout in a MaxNativeAdView built from the shared binder, so
            // the SDK renders the ad into those view ids. It is full width and wraps its height.
            case NATIVE_AD_THREAD_LIST_ITEM_1: {
                MaxNativeAdView maxNativeAdView = new MaxNativeAdView(null, mListItemViewBinder, parent.getContext());
                maxNativeAdView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return new NativeAdImageAlbumItemViewHolder(maxNativeAdView);
            }
            default:
                throw new IllegalArgumentException("Unsupported native ad viewType " + viewType);
        }
    }

    /**
     * Fills a type 0 holder with placeholder content. The cast requires a
     * NativeAdImageAlbumItemViewHolder. The image stays INVISIBLE, keeping its space, and loses
     * any click listener left by an earlier bind of a recycled holder.
     */
    private void onBindDummyNativeAd(
            RecyclerView.ViewHolder viewHolder,
            int loadingTitleTextId,
            int loadingDescriptionTextId,
            int loadingCtaTextId,
            int drawableId) {
        NativeAdImageAlbumItemViewHolder imageInfoViewHolder = (NativeAdImageAlbumItemViewHolder) viewHolder;
        imageInfoViewHolder.binding.title.setText(loadingTitleTextId);
        imageInfoViewHolder.binding.description.setText(loadingDescriptionTextId);
        imageInfoViewHolder.binding.icon.setImageResource(drawableId);
        // 0 means no call to action text
        if (loadingCtaTextId != 0) {
            imageInfoViewHolder.binding.callToAction.setText(loadingCtaTextId);
        } else {
            imageInfoViewHolder.binding.callToAction.setText(null);
        }
        imageInfoViewHolder.binding.advertiser.setText("");
        imageInfoViewHolder.binding.imageView.setImageDrawable(null);
        imageInfoViewHolder.binding.imageView.setOnClickListener(null);
        imageInfoViewHolder.binding.imageView.setVisibility(View.INVISIBLE);
    }

    private void onBindDummyNativeAdLoading(RecyclerView.ViewHolder viewHolder) {
        onBindDummyNativeAd(viewHolder,
                R.string.native_ad_dummy_title_loading,
                R.string.native_ad_dummy_description_loading,
                R.string.native_ad_dummy_call_to_action_loading,
                R.drawable.ic_schedule_gray_48dp);
    }

    private void onBindDummyNativeAdAdsNotAllowed(RecyclerView.ViewHolder viewHolder) {
        onBindDummyNativeAd(viewHolder,
                R.string.native_ad_dummy_title_all_nsfw,
                R.string.native_ad_dummy_description_all_nsfw,
                0,
                R.drawable.ic_spoiler_gray_48dp);
    }

    /**
     * Null-safe, because the clear paths may run after onDestroyActivity has dropped the manager.
     */
    private void removeAdPlacerFromWaitList(IRifAppLovinSingleAdPlacer adPlacer) {
        if (mImageAlbumAdWaitListManager != null) {
            mImageAlbumAdWaitListManager.removeAdPlacerFromWaitList(adPlacer);
        }
    }

    @Override
    public void onBindNativeAdViewHolder(RecyclerView.ViewHolder viewHolder, IRifAppLovinSingleAdPlacer adPlacer, boolean isAdsAllowed) {
        int viewType = viewHolder.getItemViewType();
        // Only the view type decides the path. For type 0 with ads allowed, the loading
        // placeholder is bound after dequeueAd returns, overwriting the title, description, icon,
        // call to action, advertiser and image views. With ads disallowed, the placer is not
        // touched.
        if (viewType == NativeAdViewType.NATIVE_AD_THREAD_LIST_ITEM_0.ordinal()) {
            if (isAdsAllowed) {
                if (adPlacer != null) {
                    // attempt to load the latest ad if not already loaded
                    mImageAlbumAdWaitListManager.removeAdPlacerFromWaitList(adPlacer);
                    adPlacer.dequeueAd(mImageAlbumAdWaitListManager, viewHolder);
                }
                onBindDummyNativeAdLoading(viewHolder);
            } else {
                onBindDummyNativeAdAdsNotAllowed(viewHolder);
            }
        } else {
            // Any other view type needs a placer to bind a real ad, and throws without one.
            if (adPlacer != null) {
                mImageAlbumAdWaitListManager.removeAdPlacerFromWaitList(adPlacer);
                adPlacer.bindAdView(mImageAlbumAdWaitListManager, viewHolder);
            } else {
                throw new IllegalStateException("Unexpected view type");
            }
        }
    }

    @Override
    public void clearAdPlacerAndNativeAd(IRifAppLovinSingleAdPlacer adPlacer) {
        // Null placers are ignored. The placer is taken off the wait list before its ad is
        // cleared.
        if (adPlacer != null) {
            removeAdPlacerFromWaitList(adPlacer);
            adPlacer.clearNativeAd();
        }
    }

    @Override
    public void clearAdPlacerAndDestroyNativeAd(IRifAppLovinSingleAdPlacer adPlacer) {
        if (adPlacer != null) {
            // Make sure that the wait list manager doesn't keep this stale adPlacer.
            removeAdPlacerFromWaitList(adPlacer);
            // Unlike clearNativeAd, this hands the manager to the placer, and the manager may be
            // null after onDestroyActivity.
            adPlacer.destroyNativeAd(mImageAlbumAdWaitListManager);
        }
    }

    @Override
    public void destroy(RecyclerView.Adapter adapter) {
        if (adapter instanceof RifAppLovinImageAlbumRecyclerAdapter) {
            ((RifAppLovinImageAlbumRecyclerAdapter) adapter).destroy();
        }
    }

    /**
     * Ads count as allowed only when enabled in settings, and, when the ad block check is on, no
     * blocker is detected. With the check off, blocking is never tested.
     */
    private boolean isAdsEnabledAndUnblocked() {
        AppSettings settings = AppSettings.getInstance();
        boolean adsEnabled = settings.isAdsEnabled();
        boolean adsBlocked = settings.isAdBlockCheckEnabled() && AdsBlockCheck.isAdBlocked();
        return adsEnabled && !adsBlocked;
    }

    private void checkConditionsAndLoadInitialAds() {
        // Load ads only when:
        // 1. ad SDK init has completed
        // 2. placement recycler adapters are ready
        // 3. have not attempted to load ads yet
        if (mSdkInitializationComplete && mAdapterReadyToLoadAds && !mInitialAdLoadAttempted &&
                mImageAlbumAdWaitListManager != null && mActivity != null) {
            // Set before loadAds, so a signal arriving during the load cannot start a second one.
            mInitialAdLoadAttempted = true;
            mImageAlbumAdWaitListManager.loadAds(mActivity);
        }
    }

    @Subscribe
    public void onAdsSdkInitialized(AdsSdkInitializedMessage msg) {
        // Any AdsSdkInitializedMessage on the default bus sets this, including one posted for
        // another helper's consent flow, since the message carries no source.
        mSdkInitializationComplete = true;

        // The adapters may already be ready, so check the conditions here as well.
        checkConditionsAndLoadInitialAds();
    }

    @Override
    public void onRecyclerAdapterReadyToLoadAds() {
        // Once set, later adapters calling this cannot trigger another initial load until
        // onCreateActivity resets the attempt flag.
        mAdapterReadyToLoadAds = true;

        // The ad SDK may already be initialized, so check the conditions here as well.
        checkConditionsAndLoadInitialAds();
    }
}
