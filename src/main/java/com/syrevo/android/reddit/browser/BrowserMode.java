package com.syrevo.android.reddit.browser;

/**
 * Kind of browser that shows a page.
 */
public enum  BrowserMode {
    /**
     * In newInstance, NATIVE sends video and gfycat links to VideoBrowserFragment.
     */
    NATIVE,
    WEBVIEW
}
