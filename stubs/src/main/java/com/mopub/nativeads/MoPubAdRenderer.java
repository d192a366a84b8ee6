// Stand-in for the MoPub SDK's MoPubAdRenderer (the MoPub SDK is not served by any registry):
// creates the view an ad row shows.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface MoPubAdRenderer {
    View createAdView(Context context, ViewGroup parent);
}
