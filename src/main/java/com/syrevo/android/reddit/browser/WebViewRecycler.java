package com.syrevo.android.reddit.browser;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

/**
 * Takes a WebView that its owner no longer uses: stops it, detaches it from its parent, blanks it
 * and destroys it.
 */
public final class WebViewRecycler {

    private WebViewRecycler() {
    }

    public static void recycle(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.loadUrl("about:blank");
        webView.destroy();
    }
}
