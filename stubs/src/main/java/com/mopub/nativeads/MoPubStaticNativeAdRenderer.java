// Stand-in for the MoPub SDK's MoPubStaticNativeAdRenderer (the MoPub SDK is not served by any
// registry): inflates the binder's layout; no ad content is ever rendered into it.
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MoPubStaticNativeAdRenderer implements MoPubAdRenderer {
    private final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
    }
}
