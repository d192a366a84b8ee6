/*
 * Runs cache cleanup on the IntentService worker thread, working on both the external and internal
 * cache roots. Static helpers start the service with one of two actions. The entire-cache action
 * deletes everything under each root, then broadcasts a notification. Any other action deletes
 * files older than 12 hours, in a fixed set of subdirectories plus an optional one named in an
 * extra. Both walks recurse into subdirectories and can remove those that were empty, but never
 * the root they start from.
 */
package com.syrevo.android.reddit.cache;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.links.CacheDirs;
import com.syrevo.android.reddit.links.FileUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class CacheCleanerService extends IntentService {

	private static final String TAG = CacheCleanerService.class.getSimpleName();
	
	/**
	 * Subdirectories swept on every age-based run, under both the external and the internal cache
	 * root.
	 */
	private static final List<String> CACHE_DIR_NAMES = Arrays.asList(
			"thread_appwidget_cache",
			"reddit_adapter_things"
			);

	public CacheCleanerService() {
		super(CacheCleanerService.class.getSimpleName());
	}
	
	public static void cleanupOldFiles() {
		Context context = RedditIsFunApplication.getAppContext();
		context.startService(new Intent("com.example.android.reddit.ACTION_CLEANUP_OLD_FILES", null, context, CacheCleanerService.class));
	}
	
	/**
	 * Asks for an age-based cleanup that also covers the named cache subdirectory (the pictures
	 * widget's threads and images).
	 */
	public static void scheduleCleanup(String cacheDirName) {
		Context context = RedditIsFunApplication.getAppContext();
		context.startService(new Intent("com.example.android.reddit.ACTION_CLEANUP_OLD_FILES", null, context, CacheCleanerService.class)
				.putExtra("com.example.android.reddit.EXTRA_CACHE_DIR_NAME", cacheDirName));
	}

	public static void cleanupEntireCache() {
		Context context = RedditIsFunApplication.getAppContext();
		context.startService(new Intent("com.example.android.reddit.ACTION_CLEANUP_ENTIRE_CACHE_DIR", null, context, CacheCleanerService.class));
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		// The system can hand this method a null intent, for example when it restarts the service;
		// there is nothing to do then.
		if (intent == null) {
			return;
		}
		
		// Any action other than this one, including the old-files action, falls through to the
		// age-based branch.
		if ("com.example.android.reddit.ACTION_CLEANUP_ENTIRE_CACHE_DIR".equals(intent.getAction())) {
			cleanEntireCacheDir(CacheDirs.getExternalCacheDir());
			cleanEntireCacheDir(CacheDirs.getInternalCacheDir());
			
			sendBroadcast(new Intent("com.example.android.reddit.ACTION_NOTIFY_ENTIRE_CACHE_CLEANED"));
		} else {
			for (final String cacheDirName : CACHE_DIR_NAMES) {
				cleanOldFiles(new File(CacheDirs.getExternalCacheDir(), cacheDirName));
				cleanOldFiles(new File(CacheDirs.getInternalCacheDir(), cacheDirName));
			}
			final String extraDirName = intent.getStringExtra("com.example.android.reddit.EXTRA_CACHE_DIR_NAME");
			// The contains check stops a directory that is already in the fixed list from being
			// swept twice in one run.
			if (extraDirName != null && !CACHE_DIR_NAMES.contains(extraDirName)) {
				cleanOldFiles(new File(CacheDirs.getExternalCacheDir(), extraDirName));
				cleanOldFiles(new File(CacheDirs.getInternalCacheDir(), extraDirName));
			}
		}
	}
	
	private void cleanOldFiles(File cacheDir) {
		cleanOldFilesRecursive(cacheDir, false);
	}
	
	/**
	 * Only subdirectories reached by recursion can be removed, never the directory passed in from
	 * cleanOldFiles. wasEmpty reflects the listing taken on entry. So a subdirectory holding one
	 * 13-hour-old file loses that file but stays this run, and is removed on the next run when it
	 * lists as empty.
	 */
	private void cleanOldFilesRecursive(File cacheDir, boolean recursed) {
		if (cacheDir == null || !cacheDir.isDirectory())
			return;
		Log.i(TAG, "cleaning up old cache files in " + cacheDir.getPath());
		long now = System.currentTimeMillis();
		File[] files = cacheDir.listFiles();
		boolean wasEmpty = true;
		// listFiles returns null when the listing fails; wasEmpty then keeps its initial true.
		if (files != null) {
			wasEmpty = files.length == 0;
			for (File f : files) {
				if (f.isDirectory()) {
					cleanOldFilesRecursive(f, true);
					continue;
				}
				// Math.abs also catches timestamps in the future. A file stamped 13 hours ahead
				// gives a diff of 46800000, which is at least 43200000 (12 × 3600 × 1000 ms), so
				// it is deleted.
				long diff = Math.abs(now - f.lastModified());
				// files older than 12 hours are deleted
				if (f.exists() && diff >= 43200000L) {
					Log.i(TAG, "Deleting old cache file: "+f.getPath());
					FileUtil.deleteRecursively(f);
				}
			}
		}
		
		if (recursed && wasEmpty) {
			FileUtil.deleteRecursively(cacheDir);
		}
	}
	
	private void cleanEntireCacheDir(File cacheDir) {
		cleanEntireCacheDirRecursive(cacheDir, false);
	}
	
	/**
	 * Unlike the age-based walk, each subdirectory is emptied and then deleted whether or not it
	 * was empty. The starting root itself is kept.
	 */
	private void cleanEntireCacheDirRecursive(File cacheDir, boolean recursed) {
		if (cacheDir == null || !cacheDir.isDirectory())
			return;
		Log.i(TAG, "cleaning up all cache files in " + cacheDir.getPath());
		File[] files = cacheDir.listFiles();
		boolean wasEmpty = true;
		if (files != null) {
			wasEmpty = files.length == 0;
			for (File f : files) {
				if (f.isDirectory()) {
					cleanEntireCacheDirRecursive(f, true);
					FileUtil.deleteRecursively(f);
					continue;
				}
				if (f.exists()) {
					Log.i(TAG, "Deleting cache file: " + f.getPath());
					FileUtil.deleteRecursively(f);
				}
			}
		}
		if (recursed && wasEmpty) {
			FileUtil.deleteRecursively(cacheDir);
		}
	}
}
