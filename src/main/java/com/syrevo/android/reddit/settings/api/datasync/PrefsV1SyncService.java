/*
 * Android sync service that hands the system the binder of one PrefsV1SyncAdapter. The adapter is
 * created in the first onCreate and shared by every later instance of the service.
 */
package com.syrevo.android.reddit.settings.api.datasync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PrefsV1SyncService extends Service {
    private static PrefsV1SyncAdapter syncAdapter = null;
    private static final Object lock = new Object();

    @Override
    public void onCreate() {
        try {
            // Class.forName initializes AsyncTask here, in onCreate on the main thread, before any
            // sync thread can be the first to touch it.
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
        }

        synchronized (lock) {
            if (syncAdapter == null) {
                syncAdapter = new PrefsV1SyncAdapter(getApplicationContext(), true, false);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
