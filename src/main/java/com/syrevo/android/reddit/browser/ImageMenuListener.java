/*
 * Carries out the four items of an image's long-press menu for any browser fragment: share or copy
 * the image URL, save it, or open it in an outside browser. The raw string is used as share text
 * and the parsed Uri for the fragment calls.
 */
package com.syrevo.android.reddit.browser;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.intentfilter.IntentFilterUtils;

class ImageMenuListener implements MenuItem.OnMenuItemClickListener {
    final BaseBrowserFragment outer;
    final String url;
    final Uri uri;

    ImageMenuListener(BaseBrowserFragment outer,
                      String url, Uri uri) {
        this.outer = outer;
        this.url = url;
        this.uri = uri;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == R.id.menu_share_image_url) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // The subject is a fixed string, while the chooser below is titled with the URL
            // itself.
            shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                    outer.getString(R.string.image_i_saw_on_reddit));
            shareIntent.putExtra(Intent.EXTRA_TEXT, url);
            outer.startActivity(Intent.createChooser(shareIntent, url));

        } else if (item.getItemId() == R.id.menu_copy_image_url) {
            outer.copyToClipboard(uri);

        } else if (item.getItemId() == R.id.menu_save_file) {
            // Goes through the fragment's download helper as an image save.
            outer.onUriSelected(uri);

        } else if (item.getItemId() == R.id.menu_open_browser) {
            // Unknown item ids fall through to false so the menu can pass them on.
            IntentFilterUtils.openInBrowser(uri, outer.getActivity());
        } else {
            handled = false;
        }
        return handled;
    }
}
