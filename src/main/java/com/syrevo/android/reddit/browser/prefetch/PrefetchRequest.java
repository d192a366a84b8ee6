/*
 * Message payload for prefetching; the fragment is held weakly so a queued message does not keep
 * it alive.
 */
package com.syrevo.android.reddit.browser.prefetch;

import android.net.Uri;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

class PrefetchRequest {
    final Uri uri;
    final WeakReference<Fragment> fragmentRef;

    public PrefetchRequest(Uri uri, Fragment fragment) {
        super();
        this.uri = uri;
        this.fragmentRef = new WeakReference<>(fragment);
    }
}
