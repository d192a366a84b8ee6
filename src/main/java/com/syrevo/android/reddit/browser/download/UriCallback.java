/*
 * Single-method callback through which a chosen Uri is passed back.
 */
package com.syrevo.android.reddit.browser.download;

import android.net.Uri;

public interface UriCallback {

    void onUriSelected(Uri uri);

}
