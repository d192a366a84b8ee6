/*
 * Metadata request used when sharing needs Gfycat data that wasn't loaded. After the base class
 * stores the item, it opens the web view's context menu.
 */
package com.syrevo.android.reddit.browser;

import android.content.Context;

import com.syrevo.android.reddit.browser.gfycat.GfyItem;
import com.syrevo.android.reddit.links.FragmentUtil;

class GfycatRefreshTask extends BrowserGfycatTask {
	/**
	 * Kept here because the base class's fragment field is private.
	 */
	private final WebBrowserFragment fragment2;
	
	public GfycatRefreshTask(WebBrowserFragment fragment, String gfyId, Context retrieverContext) {
		super(fragment, gfyId, retrieverContext);
		this.fragment2 = fragment;
	}
	
	@Override
	protected void onPostExecute(GfyItem gfyItem) {
		super.onPostExecute(gfyItem);
		
		// The menu opens only if the fragment is still resumed and the item arrived.
		if (fragment2.isResumed() && gfyItem != null) {
			FragmentUtil.showContextMenuFor(fragment2, fragment2.webView);
		}
	}
}
