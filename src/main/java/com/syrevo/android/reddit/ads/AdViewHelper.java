/*
 * Places MoPub banner and native ads in a RecyclerView thread list. setActivity builds a
 * MoPubStreamAdPlacer for the current activity and registers one of three renderers, chosen by
 * grid mode and handedness; setIsGrid rebuilds the placer when the mode changes. The adapter
 * reports each appended ad slot and each row insert, removal or clear, and the helper keeps a map
 * from adapter positions to placer positions in step with those calls. When the placer reports a
 * loaded ad, placement requests start running and the matching row is refreshed through a weakly
 * held adapter; until then, bound ad rows show placeholder text. Banner views are loaded on their
 * own and shown or hidden by their load result.
 */
package com.syrevo.android.reddit.ads;

import android.app.Activity;
import android.content.Context;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RedditWrapperLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.theme.ThemeHelper;
import com.syrevo.android.reddit.things.ThingViewType;
import com.google.android.gms.common.annotation.KeepName;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.MoPubNativeAdLoadedListener;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.MoPubStreamAdPlacer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.ViewBinder;

import java.lang.ref.WeakReference;
import java.util.TreeSet;

@KeepName
public class AdViewHelper implements IAdViewHelper, MoPubView.BannerAdListener, MoPubNativeAdLoadedListener {

	private static final String TAG = AdViewHelper.class.getSimpleName();

	/**
	 * Item count the placer is reset to. onAppendAdToAdapter derives placer positions from it, so
	 * starting at 2 makes the first appended ad map to placer position 1.
	 */
	private static final int MIN_AD_PLACER_ITEM_COUNT = 2;

	/**
	 * Each renderer is built once and reused by every placer; setActivity registers exactly one of
	 * them on each new placer.
	 */
	private final MoPubStaticNativeAdRenderer mMoPubNativeAdRenderer;
	private final MoPubStaticNativeAdRenderer mMoPubNativeAdRendererLeftHanded;
	private final MoPubStaticNativeAdRenderer mMoPubNativeAdRendererCard;
	/**
	 * Shared by every placer created in setActivity, so its positions apply again after each
	 * rebuild.
	 */
	private final MoPubNativeAdPositioning.MoPubClientPositioning mMoPubClientPositioning;

	/**
	 * Null until setActivity receives a non-null activity; destroyed and replaced on each activity
	 * change.
	 */
	private MoPubStreamAdPlacer mMoPubStreamAdPlacer;

	private Activity mActivity;
	private boolean mIsGrid;
	/**
	 * Read from resources in setActivity; loadNativeAds does nothing while it is unset or empty.
	 */
	private String mNativeAdUnitId;

	/**
	 * Value passed to the placer's setItemCount: reset to MIN_AD_PLACER_ITEM_COUNT and raised by
	 * one for each appended ad.
	 */
	private int mAdPlacerItemCount;
	/**
	 * Keys are adapter positions of ad rows and values are placer positions; insert and remove
	 * calls shift the keys so they keep pointing at the same rows.
	 */
	private final SparseIntArray mAdapterPositionToAdPlacerPosition;

	/**
	 * Held weakly so the helper does not keep the adapter alive.
	 */
	private WeakReference<RecyclerView.Adapter> mRecyclerViewAdapterRef;

	/**
	 * Set by the placer's load callback and cleared when the placer is destroyed or the adapter is
	 * cleared; placement requests wait on it.
	 */
	private boolean mNativeAdsLoaded;

	@Override
	public void setIsGrid(boolean isGrid) {
		boolean wasGrid = mIsGrid;
		mIsGrid = isGrid;

		// The renderer is fixed when the placer is created, so a mode change needs a new placer.
		boolean isGridChanged = isGrid != wasGrid;

		if (isGridChanged && mMoPubStreamAdPlacer != null) {
			Activity activity = mActivity;
			// setActivity ignores a call with the same activity, so passing null first forces it
			// to destroy the placer and build a new one with the renderer for the new mode.
			setActivity(null);
			setActivity(activity);
		}
	}

	/**
	 * Ads can be shown while the helper is attached to an activity that is not finishing (the
	 * activity sets itself, with its ad placer and ad unit, on create and null on destroy).
	 */
	@Override
	public boolean canShowAds() {
		return mActivity != null && !mActivity.isFinishing();
	}

	public AdViewHelper() {
		mAdapterPositionToAdPlacerPosition = new SparseIntArray();

		// The theme is read once here, so the list layouts bind only the title view that matches
		// the theme current at construction.
		int titleId = R.id.title_dark;
		if (AppSettings.getInstance().isLightTheme()) {
			titleId = R.id.title_light;
		}

		/*
		 * The MoPubNativeAdRenderer takes an ViewBinder object that specifies the Ids that your xml layout uses
		 * for each element, e.g. title, description, icon image, etc.
		 */
		final ViewBinder viewBinder = new ViewBinder.Builder(R.layout.native_ad_threads_list_item)
				.iconImageId(R.id.thumbnail_image)
				.titleId(titleId)
				.textId(R.id.native_ad_text)
				.privacyInformationIconImageId(R.id.native_daa_icon_image).build();

		final ViewBinder viewBinderLeftHanded = new ViewBinder.Builder(R.layout.native_ad_threads_list_item_lefthanded)
				.iconImageId(R.id.thumbnail_image)
				.titleId(titleId)
				.textId(R.id.native_ad_text)
				.privacyInformationIconImageId(R.id.native_daa_icon_image).build();

		// The card layout binds a main image instead of an icon and uses one title id whatever the
		// theme.
		final ViewBinder viewBinderCard = new ViewBinder.Builder(R.layout.native_ad_threads_card_item)
				.mainImageId(R.id.image)
				.titleId(R.id.title)
				.textId(R.id.native_ad_text)
				.privacyInformationIconImageId(R.id.native_daa_icon_image).build();

		// Build the MoPub Native Ad Renderer with your view binder.
		mMoPubNativeAdRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
		mMoPubNativeAdRendererLeftHanded = new MoPubStaticNativeAdRenderer(viewBinderLeftHanded);
		mMoPubNativeAdRendererCard = new MoPubStaticNativeAdRenderer(viewBinderCard);

		// Configure where ads should be placed within the RecyclerView
		// and enable repeating if you have multiple ads to show.
		mMoPubClientPositioning = new MoPubNativeAdPositioning.MoPubClientPositioning();

		// onAppendAdToAdapter records placer positions 1, 3, 5 and so on, in step with this fixed
		// position 1 and interval 2.
		final int repeatingInterval = 2;
		mMoPubClientPositioning.enableRepeatingPositions(repeatingInterval);
		mMoPubClientPositioning.addFixedPosition(1);

		resetAdPlacerSize();
	}

	@Override
	public void setActivity(Activity activity) {
		// A call with the same activity keeps the current placer and any ads it has loaded.
		if (mActivity != activity) {
			mActivity = activity;

			// The old placer is destroyed before the new one is made, and its loaded state no
			// longer applies.
			if (mMoPubStreamAdPlacer != null) {
				mMoPubStreamAdPlacer.destroy();
				mMoPubStreamAdPlacer = null;
				mNativeAdsLoaded = false;
			}

			if (activity != null) {
				mNativeAdUnitId = activity.getString(R.string.mopub_native_thread_ad_unit_id);
				mMoPubStreamAdPlacer = new MoPubStreamAdPlacer(activity, mMoPubClientPositioning);

				resetAdPlacerSize();
				// Grid mode uses the card layout; otherwise the handedness setting picks the
				// left-handed or the default list layout.
				if (mIsGrid) {
					mMoPubStreamAdPlacer.registerAdRenderer(mMoPubNativeAdRendererCard);
				} else if (AppSettings.getInstance().isLeftHanded()) {
					mMoPubStreamAdPlacer.registerAdRenderer(mMoPubNativeAdRendererLeftHanded);
				} else {
					mMoPubStreamAdPlacer.registerAdRenderer(mMoPubNativeAdRenderer);
				}

				// Load callbacks from this placer arrive at onAdLoaded and onAdRemoved.
				mMoPubStreamAdPlacer.setAdLoadedListener(this);
			}
		}
	}

	@Override
	public void loadAd(View adView, boolean fullWidth) {
		// Views that are not a MoPubView are ignored. The fullWidth flag picks one of two ad unit
		// ids read from the view's context.
		if (adView instanceof MoPubView) {
			Context context = adView.getContext();
			String adUnitId = context.getString(fullWidth ? R.string.mopub_fullwidth_ad_unit_id : R.string.mopub_banner_ad_unit_id);
			MoPubView moPubView = (MoPubView) adView;
			moPubView.setAdUnitId(adUnitId);
			// The listener is set before loadAd so that onBannerLoaded and onBannerFailed see this
			// load.
			moPubView.setBannerAdListener(this);
			moPubView.loadAd();
		}
	}

	@Override
	public void destroyMoPubView(View adView) {
		if (adView instanceof MoPubView) {
			Log.d(TAG, "Destroying MoPubView");
			((MoPubView) adView).destroy();
		}
	}

	@Override
	public void onBannerLoaded(MoPubView banner) {
		// A banner is shown only after it loads and is set to GONE on failure, so a failed banner
		// takes no space.
		banner.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
		banner.setVisibility(View.GONE);
	}

	@Override
	public void onBannerClicked(MoPubView banner) {
	}

	@Override
	public void onBannerExpanded(MoPubView banner) {
	}

	@Override
	public void onBannerCollapsed(MoPubView banner) {
	}

	@Override
	public RecyclerView.ViewHolder onCreateNativeAdViewHolder(ViewGroup viewGroup, int viewType) {
		// setActivity must have been called with an activity first; without a placer this throws
		// instead of returning null.
		if (mMoPubStreamAdPlacer == null) {
			throw new IllegalStateException("mMoPubStreamAdPlacer is null");
		}

		// The renderer registered in setActivity builds the view, so its layout follows the grid
		// and handedness choice made there; viewType only picks the holder class below.
		MoPubAdRenderer adRenderer = mMoPubStreamAdPlacer.getAdRendererForViewType(1);
		if (adRenderer == null) {
			Log.w(TAG, "No view binder was registered for ads in MoPubRecyclerAdapter.");
			return null;
		}

		// The parent's context is cast to Activity, so the RecyclerView must sit in an activity
		// context.
		View view = adRenderer.createAdView((Activity) viewGroup.getContext(), viewGroup);

		RecyclerView.ViewHolder viewHolder;
		if (viewType == ThingViewType.NATIVE_AD_THREAD_LIST_ITEM.ordinal()) {
			viewHolder = new NativeAdThreadListItemViewHolder(view);
		} else if (viewType == ThingViewType.NATIVE_AD_THREAD_GRID_CARD.ordinal()) {
			viewHolder = new NativeAdThreadGridCardViewHolder(view);
		} else {
			throw new IllegalArgumentException("Unsupported native ad viewType " + viewType);
		}

		return viewHolder;
	}

	@Override
	public void onBindNativeAdViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		boolean isGridCard = viewHolder instanceof NativeAdThreadGridCardViewHolder;
		if(isGridCard) {
			NativeAdThreadGridCardViewHolder holder = (NativeAdThreadGridCardViewHolder) viewHolder;
			// The card background is set from the theme on every bind, so a reused card follows
			// the current theme.
			holder.cardView.setCardBackgroundColor(ContextCompat.getColor(mActivity, ThemeHelper.getThreadCardBackgroundColor()));
		}

		boolean didBind = false;

		int adPlacerPosition = mAdapterPositionToAdPlacerPosition.get(position);
		if (adPlacerPosition >= 0) {
			final NativeAd nativeAd = (NativeAd) mMoPubStreamAdPlacer.getAdData(adPlacerPosition);
			// A null result leaves didBind false, and the placeholder branch below runs.
			if (nativeAd != null) {
				mMoPubStreamAdPlacer.bindAdView(nativeAd, viewHolder.itemView);
				didBind = true;
			}
		}

		// no ad data yet: show placeholder content
		if (!didBind) {
			if (isGridCard) {
				NativeAdThreadGridCardViewHolder holder = (NativeAdThreadGridCardViewHolder) viewHolder;
				holder.title.setText(R.string.native_ad_dummy_title);
				holder.description.setText(R.string.native_ad_dummy_description);
				// The image and the privacy icon's click handler are cleared because a recycled
				// holder can still carry a previous ad's content.
				holder.image.setImageDrawable(null);
				holder.privacyIcon.setImageDrawable(null);
				holder.privacyIcon.setOnClickListener(null);
				holder.privacyIcon.setVisibility(View.INVISIBLE);
			} else {
				NativeAdThreadListItemViewHolder holder = (NativeAdThreadListItemViewHolder) viewHolder;
				// Only the title view for the current theme is written, which is the one the list
				// renderer binds.
				if (AppSettings.getInstance().isLightTheme()) {
					holder.titleLight.setText(R.string.native_ad_dummy_title);
				} else {
					holder.titleDark.setText(R.string.native_ad_dummy_title);
				}
				holder.description.setText(R.string.native_ad_dummy_description);
				holder.thumbnailImage.setImageDrawable(null);
				holder.privacyIcon.setImageDrawable(null);
				holder.privacyIcon.setOnClickListener(null);
				holder.privacyIcon.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void loadNativeAds() {
		// Load the native ads.
		if (mMoPubStreamAdPlacer != null && !TextUtils.isEmpty(mNativeAdUnitId)) {
			// Runs only with a placer and a non-empty ad unit id, so nothing loads before
			// setActivity receives an activity.
			mMoPubStreamAdPlacer.loadAds(mNativeAdUnitId);
		}
	}

	@Override
	public void placeNativeAds(int firstAdapterInsertPosition, int lastAdapterInsertPosition) {
		// Asks the MoPubStreamAdPlacer to place native ads in the range.
		if (mMoPubStreamAdPlacer == null || !mNativeAdsLoaded) {
			// Nothing is placed before the first onAdLoaded.
			return;
		}

		// find the first ad placer position mapped within the adapter range
		int firstPlacerPosition = -1;
		// The adapter range is half-open: lastAdapterInsertPosition itself is not scanned.
		for (int position = firstAdapterInsertPosition; position < lastAdapterInsertPosition; position++) {
			firstPlacerPosition = mAdapterPositionToAdPlacerPosition.get(position, -1);
			if (firstPlacerPosition != -1) {
				break;
			}
		}

		if (firstPlacerPosition == -1) {
			return;
		}

		// end of the range is one past the highest mapped ad placer position
		int lastPlacerPosition = firstPlacerPosition + 1;
		// Example: for adapter range 10 to 14 with 11 mapped to 3 and 13 mapped to 5, the first
		// loop finds 3, this loop raises the end to 6 at position 13, and placeAdsInRange(3, 6)
		// follows.
		for (int position = firstAdapterInsertPosition + 1; position < lastAdapterInsertPosition; position++) {
			int placerPosition = mAdapterPositionToAdPlacerPosition.get(position, -1);
			if (placerPosition == -1) {
				continue;
			}
			if (placerPosition > lastPlacerPosition) {
				lastPlacerPosition = placerPosition + 1;
			}
		}

		mMoPubStreamAdPlacer.placeAdsInRange(firstPlacerPosition, lastPlacerPosition);
	}

	@Override
	public void removeNativeAdsOutsideVisibleRange(RecyclerView rv) {
		// The layout manager must be a RedditWrapperLayoutManager. The first and last visible
		// positions are scanned as an inclusive range.
		RedditWrapperLayoutManager layoutManager = (RedditWrapperLayoutManager) rv.getLayoutManager();
		// Both visible positions are adapter positions; only rows that are in the map count as ad
		// rows.
		int firstVisibleAdapterPosition = layoutManager.findFirstVisibleItemPosition();
		int lastVisibleAdapterPosition = layoutManager.findLastVisibleItemPosition();

		int firstPlacerPosition = -1;
		for (int position = firstVisibleAdapterPosition; position <= lastVisibleAdapterPosition; position++) {
			firstPlacerPosition = mAdapterPositionToAdPlacerPosition.get(position, -1);
			if (firstPlacerPosition != -1) {
				break;
			}
		}

		if (firstPlacerPosition != -1) {
			int lastPlacerPosition = -1;
			// Scans backward to find the last visible ad row.
			for (int position = lastVisibleAdapterPosition; position >= firstVisibleAdapterPosition; position--) {
				lastPlacerPosition = mAdapterPositionToAdPlacerPosition.get(position, -1);
				if (lastPlacerPosition != -1) {
					break;
				}
			}
			if (lastPlacerPosition == -1) {
				lastPlacerPosition = firstPlacerPosition;
			}


			// Placer positions are turned into positions in the content-only list, which is what
			// removeAdsInRange takes.
			int originalFirstPosition = mMoPubStreamAdPlacer.getOriginalPosition(firstPlacerPosition);
			// Counting content items through one past the last visible ad makes the lower removal
			// start right after that ad.
			int originalLastPosition = mMoPubStreamAdPlacer.getOriginalCount(1 + lastPlacerPosition);
			// The lower removal ends at the content count for the whole placer item count.
			int originalLastInsertPosition = mMoPubStreamAdPlacer.getOriginalCount(mAdPlacerItemCount);

			// remove all ads below the last visible position
			mMoPubStreamAdPlacer.removeAdsInRange(originalLastPosition, originalLastInsertPosition);

			// remove all ads above the first visible position
			mMoPubStreamAdPlacer.removeAdsInRange(0, originalFirstPosition);
		} else {
			// remove all ads
			mMoPubStreamAdPlacer.removeAdsInRange(0, mMoPubStreamAdPlacer.getOriginalCount(mAdPlacerItemCount));
		}
	}

	@Override
	public void onClearAdapter() {
		// Ads, the position map and the item count are reset together, so later appends start
		// again from placer position 1.
		if (mMoPubStreamAdPlacer != null) {
			mMoPubStreamAdPlacer.clearAds();
		}

		mAdapterPositionToAdPlacerPosition.clear();
		resetAdPlacerSize();

		// After a clear, placement waits for the next onAdLoaded.
		mNativeAdsLoaded = false;
	}

	private void resetAdPlacerSize() {
		mAdPlacerItemCount = MIN_AD_PLACER_ITEM_COUNT;

		// `mMoPubStreamAdPlacer` won't be set if this method is
		// called via the constructor
		if (mMoPubStreamAdPlacer != null) {
			mMoPubStreamAdPlacer.setItemCount(mAdPlacerItemCount);
		}
	}

	@Override
	public boolean isNativeAdReady(int adapterPosition) {
		// An unmapped row or a missing placer both count as not ready.
		int adPlacerPosition = mAdapterPositionToAdPlacerPosition.get(adapterPosition, -1);
		if (adPlacerPosition == -1 || mMoPubStreamAdPlacer == null) {
			return false;
		}
		// Scans down from the mapped placer position to 0 and reports ready if the placer marks
		// any of those positions as an ad.
		for (int i = adPlacerPosition; i >= 0; i--) {
			if (mMoPubStreamAdPlacer.isAd(i)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onAppendAdToAdapter(int adapterPosition) {
		// map the appended adapter position to an ad placer position derived from the current item count
		int adPlacerPosition = mAdPlacerItemCount - 1;

		// Trace from a reset count of 2: the first append records 1 + 0 = 1, the second 2 + 1 = 3,
		// the third 3 + 2 = 5. The recorded value is 2 × count − 3, taken before the increment.
		int threadsCount = mAdPlacerItemCount - 2;
		int currentLastCompositeCount = adPlacerPosition + threadsCount;

		// append expects a key larger than every existing key; SparseIntArray.append falls back to
		// put otherwise.
		mAdapterPositionToAdPlacerPosition.append(adapterPosition, currentLastCompositeCount);
		mAdPlacerItemCount++;

		if (mMoPubStreamAdPlacer != null) {
			mMoPubStreamAdPlacer.setItemCount(mAdPlacerItemCount);

			// newLastCompositeCount is the value the next append will record, so placement covers
			// this ad's position through the next one: on the first append the range is 1 to 4.
			if (mNativeAdsLoaded) {
				int newLastCompositeCount = mAdPlacerItemCount - 1 + mAdPlacerItemCount - 2;
				mMoPubStreamAdPlacer.placeAdsInRange(currentLastCompositeCount, 1 + newLastCompositeCount);
			}
		}
	}

	@Override
	public void onInsertAdapterItemAtIndex(int adapterPosition) {
		// Keys are collected first because the SparseIntArray cannot be edited while it is walked
		// by index. Only keys at or above adapterPosition move.
		TreeSet<Integer> keys = new TreeSet<>();
		for (int i = 0, size = mAdapterPositionToAdPlacerPosition.size(); i < size; i++) {
			int adapterPositionAtIndex = mAdapterPositionToAdPlacerPosition.keyAt(i);
			if (adapterPositionAtIndex >= adapterPosition) {
				keys.add(adapterPositionAtIndex);
			}
		}
		// Keys move from highest down so that key + 1 is already free: with keys 3 and 4 and an
		// insert at 3, key 4 moves to 5 before key 3 moves to 4.
		for (int key : keys.descendingSet()) {
			mAdapterPositionToAdPlacerPosition.put(key + 1, mAdapterPositionToAdPlacerPosition.get(key));
			mAdapterPositionToAdPlacerPosition.delete(key);
		}
	}

	@Override
	public void onRemoveAdapterItemAtIndex(int adapterPosition) {
		// Negative positions are ignored.
		if (adapterPosition >= 0) {
			TreeSet<Integer> keys = new TreeSet<>();
			for (int i = 0, size = mAdapterPositionToAdPlacerPosition.size(); i < size; i++) {
				int adapterPositionAtIndex = mAdapterPositionToAdPlacerPosition.keyAt(i);
				// Only rows strictly after the removed position shift down by one.
				if (adapterPositionAtIndex > adapterPosition) {
					keys.add(adapterPositionAtIndex);
				}
			}
			// Keys move lowest first so that key − 1 is already vacated: after a removal at 4,
			// keys 5 and 6 become 4 and 5, with 5 moving before 6.
			for (int key : keys) {
				mAdapterPositionToAdPlacerPosition.put(key - 1, mAdapterPositionToAdPlacerPosition.get(key));
				mAdapterPositionToAdPlacerPosition.delete(key);
			}
		}
	}

	// MoPubNativeAdLoadedListener implementation.

	@Override
	public void onAdLoaded(int adPlacerPosition) {
		/*
		 * The ad at the given position in the ad placer can now be shown. Here, you would ask
		 * your adapter to refresh the view at that position.
		 */
		refreshNativeAdAtAdPlacerPosition(adPlacerPosition);
		// Once set, placeNativeAds and onAppendAdToAdapter start requesting placements.
		mNativeAdsLoaded = true;
	}

	@Override
	public void onAdRemoved(int adPlacerPosition) {
	}

	private void refreshNativeAdAtAdPlacerPosition(int adPlacerPosition) {
		if (mMoPubStreamAdPlacer == null) {
			return;
		}
		// indexOfValue returns an array index rather than a key, and the first match if a value
		// repeats; keyAt turns it into the adapter row to refresh. A negative index means no row
		// holds that ad.
		int adapterPosition = mAdapterPositionToAdPlacerPosition.indexOfValue(adPlacerPosition);
		if (adapterPosition >= 0) {
			int refreshPosition = mAdapterPositionToAdPlacerPosition.keyAt(adapterPosition);
			if (mRecyclerViewAdapterRef != null) {
				RecyclerView.Adapter adapter = mRecyclerViewAdapterRef.get();
				if (adapter != null) {
					adapter.notifyItemChanged(refreshPosition);
				}
			}
		}
	}

	@Override
	public void setRecyclerViewAdapterForNativeAds(RecyclerView.Adapter recyclerViewAdapter) {
		// Replaces any earlier adapter, so refreshes from onAdLoaded reach only the latest one.
		mRecyclerViewAdapterRef = new WeakReference<RecyclerView.Adapter>(recyclerViewAdapter);
	}
}
