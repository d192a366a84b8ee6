/*
 * Gfycat metadata request bound to a WebBrowserFragment. It sends the discussion thread as Referer
 * and, when the request finishes, stores the result on the fragment or shows an error toast.
 */
package com.syrevo.android.reddit.browser;

import android.content.Context;
import android.widget.Toast;

import okhttp3.Request;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.browser.gfycat.GfyItem;
import com.syrevo.android.reddit.browser.gfycat.GfyItemRequest;

class BrowserGfycatTask extends GfyItemRequest {
	private final WebBrowserFragment fragment;

	public BrowserGfycatTask(WebBrowserFragment fragment, String gfyId, Context retrieverContext) {
		super(gfyId, retrieverContext);
		this.fragment = fragment;
	}

	@Override
	protected void prepareRequest(Request.Builder request) {
		// The Referer header is added only when the fragment has a thread URI.
		if (fragment.threadUri != null) {
			request.header("Referer", fragment.threadUri.toString());
		}
	}

	@Override
	protected void onPostExecute(GfyItem gfyItem) {
		super.onPostExecute(gfyItem);

		// Results are applied only while the fragment is resumed; otherwise this class ignores
		// them.
		if (fragment.isResumed()) {
			if (gfyItem != null) {
				fragment.gfyItem = gfyItem;
			} else {
				Toast.makeText(fragment.getActivity(),
						R.string.gfycat_error_retrieving_metadata,
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
