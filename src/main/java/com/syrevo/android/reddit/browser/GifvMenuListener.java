/*
 * Turns a gifv link into the MP4, WebM or GIF file of the same clip by replacing the extension in
 * its path, then hands the result to the fragment's save methods. Unknown items return false and
 * are left to other handlers.
 */
package com.syrevo.android.reddit.browser;

import android.net.Uri;
import android.view.MenuItem;

import com.syrevo.android.reddit.R;

class GifvMenuListener implements MenuItem.OnMenuItemClickListener {
    final BrowserWebView outer;
    final Uri uri;

    GifvMenuListener(BrowserWebView outer, Uri uri) {
        this.outer = outer;
        this.uri = uri;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == R.id.menu_save_gifv_as_mp4) {
            // Example: /abc.gifv becomes /abc.mp4, and the second replace also maps a .webm path.
            // A path with neither extension is saved unchanged.
            Uri mp4Uri = uri.buildUpon().path(uri.getPath()
                    .replace(".gifv", ".mp4")
                    .replace(".webm", ".mp4")).build();
            outer.webBrowserFragment.saveFileAs(mp4Uri);

        } else if (item.getItemId() == R.id.menu_save_gifv_as_webm) {
            Uri webmUri = uri.buildUpon().path(uri.getPath()
                    .replace(".gifv", ".webm")
                    .replace(".mp4", ".webm")).build();
            outer.webBrowserFragment.saveFileAs(webmUri);

        } else if (item.getItemId() == R.id.menu_save_gifv_as_gif) {
            Uri gifUri = uri.buildUpon().path(uri.getPath()
                    .replace(".gifv", ".gif")
                    .replace(".mp4", ".gif")
                    .replace(".webm", ".gif")).build();
            // A GIF takes the image save path, while MP4 and WebM use saveFileAs.
            outer.webBrowserFragment.onUriSelected(gifUri);

        } else {
            handled = false;
        }
        return handled;
    }
}
