/*
 * Wraps an album's recycler adapter in a MoPub adapter that mixes native ads into its items. It
 * sets up how those ads are drawn and starts loading them.
 */
package com.syrevo.android.reddit.ads;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.R;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;

public class ImageAlbumAdHelper implements IImageAlbumAdHelper {

	@Override
	public RecyclerView.Adapter<RecyclerView.ViewHolder> newRecyclerAdapter(final Activity activity, RecyclerView.Adapter originalAdapter) {
		MoPubRecyclerAdapter adAdapter = new MoPubRecyclerAdapter(activity, originalAdapter);
		// Maps each native ad field onto a view id in the album ad item layout. The two extras
		// name the views for the ad choices icon and the advertiser name.
		ViewBinder viewBinder = new ViewBinder.Builder(R.layout.native_ad_image_album_image_item)
				.titleId(R.id.title)
				.textId(R.id.description)
				.iconImageId(R.id.icon)
				.mainImageId(R.id.image)
				.callToActionId(R.id.native_ad_call_to_action)
				.privacyInformationIconImageId(R.id.native_daa_icon_image)

				.addExtra("ad_choices_container", R.id.native_ad_choices_icon_container)
				.addExtra("flurry_advertisername", R.id.native_ad_advertiser_name)

				.build();
		MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
		adAdapter.registerAdRenderer(adRenderer);

		// The renderer is registered before loading starts, so ads returned by this load already
		// have a way to be drawn.
		adAdapter.loadAds(activity.getString(R.string.mopub_native_image_album_ad_unit_id));

		return adAdapter;
	}

}
