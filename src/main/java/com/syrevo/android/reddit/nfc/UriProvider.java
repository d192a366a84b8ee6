package com.syrevo.android.reddit.nfc;

import android.net.Uri;

/**
 * A screen that can name the reddit URI it shows, e.g. for sharing it over NFC. A null URI means
 * there is nothing to share.
 */
public interface UriProvider {
    Uri getUri();
}
