// Stand-in for the MoPub SDK's NativeAd (the MoPub SDK is not served by any registry); no
// instance is ever created, since the stand-in placer loads no ad.
package com.mopub.nativeads;

public class NativeAd {
}
