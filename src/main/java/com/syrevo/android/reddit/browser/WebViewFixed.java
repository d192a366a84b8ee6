/*
 * A WebView subclass that adds no behavior of its own: each of its three constructors hands its
 * arguments unchanged to the matching WebView constructor.
 */
package com.syrevo.android.reddit.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's base WebView, usable from code and from layouts.
 */
public class WebViewFixed extends WebView {

    public WebViewFixed(Context context) {
        super(context);
    }

    public WebViewFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewFixed(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
