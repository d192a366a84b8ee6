/*
 * Deletes stale cache files when started through startCleanup. onHandleIntent walks the external
 * cache directory and then the internal one, deleting regular files whose modification time is at
 * least 36 hours from now and recursing into subdirectories. Empty subdirectories are removed; the
 * two top-level directories are kept.
 */
package com.syrevo.android.reddit.cache.cleanup;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.links.CacheDirs;
import com.syrevo.android.reddit.links.FileUtil;

import java.io.File;

public class CacheCleanerService extends IntentService {
    private static final String TAG = CacheCleanerService.class.getSimpleName();

	public CacheCleanerService() {
		super(CacheCleanerService.class.getSimpleName());
	}
	
	public static void startCleanup() {
        final Context appContext = RedditIsFunApplication.getAppContext();
        appContext.startService(new Intent(Intent.ACTION_VIEW, null, appContext, CacheCleanerService.class));
	}

    private void cleanDirectory(File cacheDir) {
        cleanDirectory(cacheDir, false);
    }

    private void cleanDirectory(File cacheDir, boolean removeIfEmpty) {

		long delta, now, maxAge;

        if (cacheDir == null || !cacheDir.isDirectory()) return;

        Log.i(TAG, "cleaning up old cache files in " + cacheDir.getPath());

		now = System.currentTimeMillis();
		// 36 h * 3,600,000 ms = 129,600,000 ms.
		maxAge = 129600000L;  //cache purge after 36 hours

        boolean empty = true;

		File[] files = cacheDir.listFiles();
		if (files != null) {
			// Emptiness comes from the listing taken before any deletion, so a subdirectory whose
			// files are all deleted in this pass is removed only on a later run.
			empty = files.length == 0;
			for (File file: files) {
				if (file.isDirectory()) {
					cleanDirectory(file, true);
				}
				else {				
					// Because of abs, a timestamp 40 hours in the future also counts as stale.
					delta=Math.abs(now - file.lastModified());
					if (file.exists() && delta >= (maxAge)) {
						Log.i(TAG, "Deleting old cache file: " + file.getPath());
						FileUtil.deleteRecursively(file);
					}
				}
			}
		}

        // Delete the folder if removeIfEmpty is true and the
        // directory is empty.
        if (removeIfEmpty
                && empty) {
            FileUtil.deleteRecursively(cacheDir);
        }
	}

	@Override
	protected void onHandleIntent(Intent intent) {
        cleanDirectory(CacheDirs.getExternalCacheDir());
        cleanDirectory(CacheDirs.getInternalCacheDir());
    }	
}
