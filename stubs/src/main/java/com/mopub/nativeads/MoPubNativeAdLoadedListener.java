// Stand-in for the MoPub SDK's MoPubNativeAdLoadedListener (the MoPub SDK is not served by any
// registry); the stand-in placer never calls it, since it loads no ad.
package com.mopub.nativeads;

public interface MoPubNativeAdLoadedListener {
    void onAdLoaded(int position);

    void onAdRemoved(int position);
}
