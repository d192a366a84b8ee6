/*
 * Handles the three save items of the gfycat long-press menu. It takes the clip's MP4, WebM or GIF
 * address from the web view fragment's gfyItem, which must already be filled in, and gives it the
 * link's scheme. The videos go through saveFileAs and the GIF through onUriSelected, the image
 * save path.
 */
package com.syrevo.android.reddit.browser;

import android.net.Uri;
import android.text.TextUtils;
import android.view.MenuItem;

import com.syrevo.android.reddit.R;

class GfycatMenuListener implements MenuItem.OnMenuItemClickListener {
    final BrowserWebView outer;
    final Uri uri;

    GfycatMenuListener(BrowserWebView outer, Uri uri) {
        this.outer = outer;
        this.uri = uri;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean handled = true;
        // Only the scheme of the link is used. An https link makes every file save over https, and
        // a link without a scheme falls back to http.
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) scheme = "http";
        if (item.getItemId() == R.id.menu_save_gfycat_as_mp4) {
            Uri mp4Uri = Uri.parse(outer.webBrowserFragment.gfyItem.getAndroidMp4Url()).buildUpon()
                    .scheme(scheme).build();
            outer.webBrowserFragment.saveFileAs(mp4Uri);

        } else if (item.getItemId() == R.id.menu_save_gfycat_as_webm) {
            Uri webmUri = Uri.parse(outer.webBrowserFragment.gfyItem.getWebmUrl()).buildUpon()
                    .scheme(scheme).build();
            outer.webBrowserFragment.saveFileAs(webmUri);

        } else if (item.getItemId() == R.id.menu_save_gfycat_as_gif) {
            Uri gifUri = Uri.parse(outer.webBrowserFragment.gfyItem.getGifUrl()).buildUpon()
                    .scheme(scheme).build();
            outer.webBrowserFragment.onUriSelected(gifUri);

        } else {
            handled = false;
        }
        return handled;
    }
}
