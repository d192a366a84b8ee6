/*
 * Fetches gfycat metadata for one id, adding the fragment's thread URI as a Referer header when
 * there is one. The base class's completion callback is routed through onGfyItemLoaded. That
 * method ignores the result unless the fragment is resumed. A null result shows an error toast. A
 * non-null item is stored on the fragment, and then the player is rebuilt.
 */
package com.syrevo.android.reddit.browser;

import android.content.Context;
import android.widget.Toast;

import okhttp3.Request;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.browser.gfycat.GfyItem;
import com.syrevo.android.reddit.browser.gfycat.GfyItemRequest;

/**
 * Retrieves metadata for a given gfycat item.
 */
class GfycatMetadataTask extends GfyItemRequest {

	final VideoBrowserFragment fragment;

	public GfycatMetadataTask(VideoBrowserFragment fragment, String gfyId, Context context) {
		super(gfyId, context);
		this.fragment = fragment;
	}

	@Override
	protected void onPostExecute(GfyItem metadata) {
		onGfyItemLoaded((GfyItem) metadata);
	}

	@Override
	protected void prepareRequest(Request.Builder request) {
		if (fragment.threadUri != null)
			request.header("Referer", fragment.threadUri.toString());
	}

	protected void onGfyItemLoaded(GfyItem metadata) {
		// The base class's post-execution step runs before any fragment state is touched.
		super.onPostExecute(metadata);
		// A result that arrives after the fragment has paused or closed is dropped without a toast
		// or any state change.
		if (fragment.isResumed()) {
			if (metadata == null) {
				Toast.makeText(fragment.getActivity(), R.string.gfycat_error_retrieving_metadata, Toast.LENGTH_LONG)
					.show();
			}
			else {
				fragment.gfyItem = metadata;
				// The URI state and the item are updated before the old player is released, so
				// that startPlayer works from the new item.
				fragment.updateUriState();
				fragment.releasePlayer();
				fragment.startPlayer();
				fragment.registerForContextMenu(fragment.mRootView);
			}
		}
	}

}
