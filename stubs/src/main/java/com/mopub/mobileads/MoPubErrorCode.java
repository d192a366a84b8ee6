// Stand-in for the MoPub SDK's MoPubErrorCode (the MoPub SDK is not served by any registry): the
// error codes a banner failure reports; this stand-in only ever reports NO_FILL.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
