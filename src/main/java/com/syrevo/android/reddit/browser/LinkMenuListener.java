/*
 * Carries out the share, copy and open items of a long-pressed link in the web view. It reaches
 * the owning fragment through the view's webBrowserFragment field at click time, so that field
 * must be set when an item is tapped. Unknown items return false.
 */
package com.syrevo.android.reddit.browser;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.intentfilter.IntentFilterUtils;

class LinkMenuListener implements MenuItem.OnMenuItemClickListener {
    final BrowserWebView outer;
    final String url;
    final Uri uri;

    LinkMenuListener(BrowserWebView outer,
                     String url, Uri uri) {
        this.outer = outer;
        this.url = url;
        this.uri = uri;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == R.id.menu_share_link) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                    outer.webBrowserFragment.getString(R.string.link_i_saw_on_reddit));
            shareIntent.putExtra(Intent.EXTRA_TEXT, url);
            outer.webBrowserFragment.startActivity(Intent.createChooser(shareIntent, url));

        } else if (item.getItemId() == R.id.menu_copy_url) {
            // copyToClipboard shows the URL in a toast on success, or an error toast when the uri
            // is null.
            outer.webBrowserFragment.copyToClipboard(uri);

        } else if (item.getItemId() == R.id.menu_open_browser) {
            // Opens the link outside the app even when the page itself would load it.
            IntentFilterUtils.openInBrowser(uri, outer.webBrowserFragment.getActivity());
        } else {
            handled = false;
        }
        return handled;
    }
}
