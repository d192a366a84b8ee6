/*
 * Watches taps on a WebView and hands links that start with intent: or market: to
 * IntentFilterUtils instead of the page. It works only once set as the view's touch listener.
 * Every event goes to a GestureDetector, which calls onSingleTapUp when a finger lifts after a
 * tap.
 */
package com.syrevo.android.reddit.browser;

import android.content.Context;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.syrevo.android.reddit.intentfilter.IntentFilterUtils;

/**
 * Opens "intent:" and "market:" links that are tapped in a WebView.
 */
public class WebViewTouchListener extends GestureDetector.SimpleOnGestureListener
        implements View.OnTouchListener {

    private final WebView webView;
    private final Context context;
    private final GestureDetector gestureDetector;

    public WebViewTouchListener(WebView webView, Context context) {
        this.webView = webView;
        this.context = context;
        this.gestureDetector = new GestureDetector(context, this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns the detector's result, so only a tap it consumes is kept from the WebView and
        // all other events reach the view as usual.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // The hit test reports the element under the last touch; both plain links and images
        // wrapped in links count.
        WebView.HitTestResult result = webView.getHitTestResult();
        if (result != null && (result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE
                || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
            String url = result.getExtra();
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
        }
        return false;
    }
}
