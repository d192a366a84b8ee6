/*
 * Builds the browser web view's long-press menu from what was pressed. A link gets share, copy and
 * open items, and an image gets those plus save. When the press hits neither, a page whose
 * fragment has isGifv or isGfycat set offers to save the clip in three formats. Each item's click
 * goes to a small listener that holds the pressed URL and calls back into the owning
 * WebBrowserFragment, so setWebBrowserFragment must run before any menu is built.
 */
package com.syrevo.android.reddit.browser;

import android.content.Context;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.Menu;
import android.webkit.WebView;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.links.RedditUrls;

public class BrowserWebView extends WebViewFixed {

    /**
     * Owner whose uri, modifiedUri, isImage, isGifv and isGfycat fields pick the menu, and whose
     * save and clipboard methods the listeners call; null until setWebBrowserFragment.
     */
    WebBrowserFragment webBrowserFragment;

    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     * access the current theme, resources, etc.
     */
    public BrowserWebView(Context context) {
        super(context);
    }

    public void setWebBrowserFragment(WebBrowserFragment webBrowserFragment) {
        this.webBrowserFragment = webBrowserFragment;
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);

        // The tests run in order and only the first match adds items, so the gifv or gfycat save
        // menu appears only when the press hit neither a link nor an image.
        WebView.HitTestResult result = getHitTestResult();

        // Link menu.
        if (result != null && result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            addLinkMenu(menu, result.getExtra());

            // Embedded image.
        } else if (result != null && (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)
                ) {
            String url = result.getExtra();
            Uri uri = Uri.parse(url);
            // An image loaded from a file URL is replaced by the fragment's own uri passed through
            // toDirectImageUri, but only when the page itself is an image; because && stops early,
            // isImage is read only for file URLs.
            if ("file".equals(uri.getScheme())
                    && webBrowserFragment.isImage) {
                url = RedditUrls.toDirectImageUri(webBrowserFragment.uri).toString();
            } else if (RedditUrls.isImgurUri(uri)) {
                url = RedditUrls.fixImgurPathUri(uri).toString();
            }

            addImageMenu(menu, url, webBrowserFragment);

            // Video URL.
        } else if (webBrowserFragment.isGifv) {
            // Passes modifiedUri because updateUriState sets isGifv and isGfycat from the
            // normalized link, not from uri.
            addGifvMenu(menu, webBrowserFragment.modifiedUri);
        } else if (webBrowserFragment.isGfycat) {
            addGfycatMenu(menu, webBrowserFragment.modifiedUri);
        }
    }

    /**
     * Static and typed to BaseBrowserFragment so browsers without this view can reuse it, as
     * populateContextMenu does. One ImageMenuListener serves all four items and tells them apart
     * by item id.
     */
    static void addImageMenu(ContextMenu menu, String url, BaseBrowserFragment fragment) {
        Uri uri = Uri.parse(url);
        ImageMenuListener imageMenuListener = new ImageMenuListener(fragment, url, uri);
        menu.setHeaderTitle(url);
        menu.add(Menu.NONE, R.id.menu_share_image_url, Menu.NONE, R.string.share_image_url)
                .setOnMenuItemClickListener(imageMenuListener);
        menu.add(Menu.NONE, R.id.menu_copy_image_url, Menu.NONE, R.string.copy_image_url)
                .setOnMenuItemClickListener(imageMenuListener);
        menu.add(Menu.NONE, R.id.menu_save_file, Menu.NONE, R.string.save_file)
                .setOnMenuItemClickListener(imageMenuListener);
        menu.add(Menu.NONE, R.id.menu_open_browser, Menu.NONE, R.string.open_browser)
                .setOnMenuItemClickListener(imageMenuListener);
    }

    private void addLinkMenu(ContextMenu menu, String url) {
        Uri uri = Uri.parse(url);
        LinkMenuListener linkMenuListener =
                new LinkMenuListener(BrowserWebView.this, url, uri);
        menu.setHeaderTitle(url);
        menu.add(Menu.NONE, R.id.menu_share_link, Menu.NONE, R.string.share_link)
                .setOnMenuItemClickListener(linkMenuListener);
        menu.add(Menu.NONE, R.id.menu_copy_url, Menu.NONE, R.string.copy_url)
                .setOnMenuItemClickListener(linkMenuListener);
        menu.add(Menu.NONE, R.id.menu_open_browser, Menu.NONE, R.string.open_browser)
                .setOnMenuItemClickListener(linkMenuListener);
    }

    /**
     * One listener derives each format's URL from the gifv link by swapping its extension.
     */
    private void addGifvMenu(ContextMenu menu, Uri uri) {
        GifvMenuListener gifvMenuListener = new GifvMenuListener(BrowserWebView.this, uri);
        menu.add(Menu.NONE, R.id.menu_save_gifv_as_mp4, Menu.NONE, R.string.save_gifv_as_mp4)
                .setOnMenuItemClickListener(gifvMenuListener);
        menu.add(Menu.NONE, R.id.menu_save_gifv_as_webm, Menu.NONE, R.string.save_gifv_as_webm)
                .setOnMenuItemClickListener(gifvMenuListener);
        menu.add(Menu.NONE, R.id.menu_save_gifv_as_gif, Menu.NONE, R.string.save_gifv_as_gif)
                .setOnMenuItemClickListener(gifvMenuListener);
    }

    /**
     * Unlike the gifv menu, these file URLs come from the fragment's gfyItem; the link only lends
     * its scheme.
     */
    private void addGfycatMenu(ContextMenu menu, Uri uri) {
        GfycatMenuListener gfycatMenuListener
                = new GfycatMenuListener(BrowserWebView.this, uri);
        menu.add(Menu.NONE, R.id.menu_save_gfycat_as_mp4, Menu.NONE, R.string.save_gfycat_as_mp4)
                .setOnMenuItemClickListener(gfycatMenuListener);
        menu.add(Menu.NONE, R.id.menu_save_gfycat_as_webm, Menu.NONE, R.string.save_gfycat_as_webm)
                .setOnMenuItemClickListener(gfycatMenuListener);
        menu.add(Menu.NONE, R.id.menu_save_gfycat_as_gif, Menu.NONE, R.string.save_gfycat_as_gif)
                .setOnMenuItemClickListener(gfycatMenuListener);
    }
}
