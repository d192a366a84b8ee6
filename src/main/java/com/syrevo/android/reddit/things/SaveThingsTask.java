/*
 * Writes things to cache files on a worker thread, one file per object, named by
 * ThingItemFragment.getThingKey. The files go under reddit_adapter_things/<version code>, in the
 * external cache when external storage is mounted and in the internal cache otherwise. Each object
 * serializes itself through a DataWriter. The whole call holds the lock passed in, so tasks given
 * the same lock write one after another.
 */
package com.syrevo.android.reddit.things;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.links.CacheDirs;
import com.syrevo.android.reddit.serialization.DataWriter;
import com.syrevo.android.reddit.things.objects.Thing;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class SaveThingsTask extends AsyncTask<Thing, Void, Void> {
    /**
     * Monitor supplied by the caller; the directory choice and the whole write loop run under it.
     */
    private final Object lock;
    SaveThingsTask(Object lock) {
        this.lock = lock;
    }

    protected Void writeThings(Thing... things) {
        final String version = String.valueOf(RedditIsFunApplication.getVersionCode());
        synchronized (lock) {
            final File dir;
            // Only MEDIA_MOUNTED counts, so read-only or removed external storage sends writes to
            // the internal cache.
            if (Environment.MEDIA_MOUNTED
                    .equals(Environment.getExternalStorageState())) {
                dir = new File(
                        new File(
                                CacheDirs.getExternalCacheDir(),
                                "reddit_adapter_things"
                        ),
                        version
                );
            } else {
                dir = new File(
                        new File(
                                CacheDirs.getInternalCacheDir(),
                                "reddit_adapter_things"
                        ),
                        version
                );
            }
            // Creates missing parent directories. Its result is ignored, so a failure here shows
            // up later as a per-object exception that gets logged.
            dir.mkdirs();
            // A failure on one object is logged, and the loop continues with the next.
            for (Thing thing : things) {
                File file = new File(dir, ThingItemFragment.getThingKey(thing));
                DataWriter w = null;
                try {
                    // Things whose getName is null or empty are not written.
                    if (!TextUtils.isEmpty(thing.getName())) {
                        w = new DataWriter(new FileOutputStream(file));
                        thing.write(w);
                    }
                    // Logged even when the object was skipped for having no name.
                    Log.d(ThingItemFragment.logTag, "wrote thing to file " + file.getPath());
                } catch (Exception e) {
                    Log.w(ThingItemFragment.logTag, "could not write thing", e);
                } finally {
                    // w stays null when no file was opened, so only opened writers are closed.
                    // Errors from close are ignored.
                    if (w != null) {
                        try {
                            w.close();
                        } catch (IOException e) {}
                    }
                }

            }
        }
        return null;
    }
    @Override
    protected Void doInBackground(Thing... things) {
        return writeThings(things);
    }
}
