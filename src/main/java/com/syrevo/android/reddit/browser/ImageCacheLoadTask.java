/*
 * Resolves an image through the download task, then has the fragment display it. A downloaded file
 * is shown through its file URI, and on a miss the remote URI is used directly. GIFs get the
 * tap-to-reveal page and other images the plain image page.
 */
package com.syrevo.android.reddit.browser;

import android.net.Uri;
import androidx.fragment.app.Fragment;
import android.util.Log;

import com.syrevo.android.reddit.http.glide.ImageDownloadTask;
import com.syrevo.android.reddit.links.RedditUrls;

import java.io.File;

class ImageCacheLoadTask extends ImageDownloadTask {
	private final WebBrowserFragment fragment3;

	public ImageCacheLoadTask(WebBrowserFragment fragment, Uri uri, Fragment fragment2) {
		super(uri, fragment2);
		fragment3 = fragment;
	}
	
	@Override
	protected void onPostExecute(File imageFile) {
		super.onPostExecute(imageFile);
		// If the fragment isn't resumed, nothing is loaded.
		if (fragment3.isResumed()) {
			String localUrl;
			if (imageFile != null) {
				Log.d(WebBrowserFragment.TAG, "Image cache hit");
				localUrl = Uri.fromFile(imageFile).toString();
			} else {
				Log.d(WebBrowserFragment.TAG, "Image cache miss");
				localUrl = uri.toString();
			}
			// The test uses the original uri, not localUrl, so a cached GIF file still gets the
			// reveal page.
			if (RedditUrls.isGifUri(uri)) {
				fragment3.loadRevealPage(localUrl);
			} else {
				fragment3.loadImagePage(localUrl);
			}
		}
	}
}
