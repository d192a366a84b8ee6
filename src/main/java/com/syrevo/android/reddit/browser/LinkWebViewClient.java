package com.syrevo.android.reddit.browser;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syrevo.android.reddit.intentfilter.IntentFilterUtils;

/**
 * WebViewClient that hands "intent:" and "market:" links to the apps that handle them instead of
 * loading them; every other link is left to the WebView (or to a subclass).
 */
public class LinkWebViewClient extends WebViewClient {

    private final Context context;

    public LinkWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null) {
            if (url.startsWith("intent:")) {
                IntentFilterUtils.openIntentUri(url, context);
                return true;
            }
            if (url.startsWith("market:")) {
                IntentFilterUtils.openMarketUri(Uri.parse(url), context);
                return true;
            }
        }
        return false;
    }
}
