/*
 * Owns the prefetch thread and its handler. start must run before getHandler or stop, and after
 * stop getHandler returns null until start runs again.
 */
package com.syrevo.android.reddit.browser.prefetch;

import android.content.Context;

public class PrefetchManager {

    private PrefetchHandlerThread thread;

    private ImagePrefetchHandler handler;

    public void start(Context context) {
        thread = new PrefetchHandlerThread();
        thread.start();
        handler = new ImagePrefetchHandler(thread.getLooper(), context);
    }

    public ImagePrefetchHandler getHandler() {
        return handler;
    }

    public void stop() {
        handler.cancel();
        handler = null;
        thread.quit();
        thread = null;
    }
}
