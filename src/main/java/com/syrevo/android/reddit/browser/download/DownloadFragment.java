package com.syrevo.android.reddit.browser.download;

/**
 * A screen that can save the media a URI points to; onUriSelected starts the save.
 */
public interface DownloadFragment extends UriCallback {
}
