package com.syrevo.android.reddit.browser.image;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs each queued request of a CancellableIntentService on its handler thread, then stops the
 * service for that request's start id.
 */
final class ServiceHandler extends Handler {

    private final CancellableIntentService service;

    ServiceHandler(CancellableIntentService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        service.onHandleIntent((Intent) msg.obj);
        service.stopSelf(msg.arg1);
    }
}
