/*
 * Looper thread for image prefetching, running at a priority below the standard background level.
 */
package com.syrevo.android.reddit.browser.prefetch;

import android.os.HandlerThread;
import android.os.Process;

public class PrefetchHandlerThread extends HandlerThread {

    public PrefetchHandlerThread() {
        super("ImagePrefetchHandlerThread", Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_LESS_FAVORABLE);
    }
}
