package com.syrevo.android.reddit.widgets;

import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.syrevo.android.reddit.RedditUris;
import com.syrevo.android.reddit.history.HistoryManager;
import com.syrevo.android.reddit.history.sync.HistorySyncRequest;
import com.syrevo.android.reddit.intentfilter.externalapps.ExternalBrowserUrlsUtil;
import com.syrevo.android.reddit.links.TaskExecutors;
import com.syrevo.android.reddit.serialization.DataWriter;
import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.things.objects.Listing;
import com.syrevo.android.reddit.things.objects.ListingWrapper;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThingWrapper;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * A widget service to download threads in the background.
 */
public class WidgetDownloadThreadsService extends IntentService {

	/**
	 * Tag for this service's log output.
	 */
	private static final String TAG = WidgetDownloadThreadsService.class.getSimpleName();

	private Handler handler;
	
	/**
	 * Filled by parseListing and then read by syncHistory, cacheThreads and updateWidgetViews.
	 * IntentService handles one intent at a time on a single worker thread.
	 */
	ArrayList<Thing> threads = new ArrayList<Thing>();
	
    public static void startDownload(Context c, String after, String before, int appWidgetId) {
        // Uses the same per-widget action as scheduleWidgetUpdates. A null after or before is
        // stored as a null extra.
        Intent downloadThreadsIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE + appWidgetId,
                   null, c, WidgetDownloadThreadsService.class);
        downloadThreadsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        downloadThreadsIntent.putExtra("AFTER", after);
        downloadThreadsIntent.putExtra("BEFORE", before);
        c.startService(downloadThreadsIntent);
    }
    
	public WidgetDownloadThreadsService() {
		super(WidgetDownloadThreadsService.class.getSimpleName());
	}

	@Override
	public void onCreate() {
		// onCreate runs on the main thread, so the class is initialized there rather than on the
		// worker thread.
		try {
			// Force early loading of the AsyncTask class
			Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException e1) {
		}
		
		super.onCreate();
		// Created on the main thread, so the Runnable posted by syncHistory runs there.
		handler = new Handler();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null)
			return;
		final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 
                AppWidgetManager.INVALID_APPWIDGET_ID);
		if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
			return;
		
		final String subreddit = ThreadAppWidgetConfigure.getSubreddit(this, appWidgetId);
		final String after = intent.getStringExtra("AFTER");
		final String before = intent.getStringExtra("BEFORE");
		// These extras are not set by startDownload or by the alarm intent, so they normally
		// arrive as null and are turned into "".
		final String sortByUrl = EMPTY_NONNULL(intent.getStringExtra("SORT_BY_URL"));
		final String sortByUrlExtra = EMPTY_NONNULL(intent.getStringExtra("SORT_BY_URL_EXTRA"));
		downloadAndUpdate(subreddit, after, before, sortByUrl, sortByUrlExtra, appWidgetId);
	}
	
	/**
	 * Maps both null and "" to "".
	 */
	private static String EMPTY_NONNULL(final String value) {
		return TextUtils.isEmpty(value) ? "" : value;
	}

	/**
	 * Downloads the listing and updates the widget views with the result.
	 */
	private void downloadAndUpdate(String subreddit, String after, String before, 
			String sortByUrl, String sortByUrlExtra, int appWidgetId) {
		final String url = buildListingUrl(subreddit,
				after, before, sortByUrl, sortByUrlExtra);
		
		boolean success = downloadListing(url, 
				(after != null),
				(before != null),
				appWidgetId );
		updateWidgetViews(success, appWidgetId);
	}

	/**
	 * Builds /r/subreddit url for loading subreddit threads
	 * @return url
	 */
	private String buildListingUrl(String subreddit,
			String after, String before, 
			String sortByUrl, String sortByUrlExtra) {
		Uri.Builder builtUri;
		// This text must match the marker that ThreadAppWidgetConfigure saves and returns by
		// default.
		if ("reddit front page".equals(subreddit)) {
        	builtUri = RedditUris.WWW_URI.buildUpon()
        		.appendPath(sortByUrl)
        		.appendPath(".json")
        		.query(sortByUrlExtra);
        } else {
    		builtUri = RedditUris.WWW_URI.buildUpon()
        		.appendPath("r").appendPath(StringUtils.trim(subreddit))
        		.appendPath(sortByUrl)
        		.appendPath(".json")
        		.query(sortByUrlExtra);
        }
        
        // Only one cursor is sent. If both are given, after wins.
        if (after != null) {
            builtUri = builtUri.appendQueryParameter("after", after);
        } else if (before != null) {
            builtUri = builtUri.appendQueryParameter("before", before);
        }
        // Caps how many threads one request returns, and so how many cache files one batch writes.
        int limit = 25;
        builtUri = builtUri.appendQueryParameter("limit", String.valueOf(limit));
        
        final String url = builtUri.build().toString();
        Log.d(TAG, "url="+url);
		return url;
	}

	/**
	 * Utility method for downloading subreddit JSON and parsing it.
	 * Puts threads into threads
	 * @param markRead whether an "after" request was made
	 * @param downloadLater whether a "before" request was made
	 * @return whether download was successful
	 */
	private boolean downloadListing(String url, boolean markRead, boolean downloadLater, int appWidgetId) {
		// Runs the request synchronously on this worker thread. A null result counts as failure.
		Boolean success = new ThreadWidgetDownloadTask(this, url, markRead, downloadLater, appWidgetId).runInBackground();
		return Boolean.TRUE.equals(success);
	}
	
	/**
	 * Utility method for parsing subreddit JSON into useable {@link ThreadThing}s
	 * Puts threads into threads
	 */
	final void parseListing(InputStream in) {
        final boolean hideNsfw = AppSettings.getInstance().isHideNsfw();
		try {
			ListingWrapper lw = LoganSquare.parse(in, ListingWrapper.class);
			// Anything that is not a Listing is logged and rethrown below. If parsing fails before
			// the clear, threads keeps its previous contents.
			if (!"Listing".equals(lw.getKind())) {
				throw new IllegalStateException("Not a subreddit listing");
			}
			Listing listing = lw.getData();
			threads.clear();
			// add downloaded threads to the current list
			for (ThingWrapper wrapper : listing.getChildren()) {
				if (wrapper.getThing() instanceof ThreadThing) {
					ThreadThing thread = (ThreadThing) wrapper.getThing();
					// Hidden NSFW threads are never cached or shown.
					if (hideNsfw && thread.isOver18()) {
						continue;
					}
					thread.prepare();
					thread.setClicked(HistoryManager.isInHistory(thread.getUrl(), thread.getId()));
	                if (!thread.isSelf()) {
	                	// The read flag is only derived for link posts. Self posts keep their
	                	// parsed value.
	                	thread.setRead(ExternalBrowserUrlsUtil.isAllowedByRules(Uri.parse(thread.getUrl()), this));
	                }

					threads.add(thread);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "parseSubredditJSON", e);
			throw new IllegalStateException(e);
		}
	}
	
    final void syncHistory() {
        if (AppSettings.getInstance().isSyncCitEnabled()) {
            // A copy of the list is handed over to the main thread, where the request is queued on
            // the serial executor.
            final ArrayList<Thing> threadsCopy = new ArrayList<Thing>(threads);
            handler.post(new Runnable() {
                public void run() {
                    TaskExecutors.executeSerially(
                    		new HistorySyncRequest(threadsCopy, null), 
                    		TaskExecutors.emptyStrings);
                }
            });
        }
    }
	
    /**
     * Utility method for caching the list of threads that was downloaded.
     * 
     * Called after {@link #downloadListing(String, boolean, boolean, int)}
     * @param fetchLater If true, the downloaded threads are from an "after" request
     * @param fetchBefore If true, the downloaded threads are from a "before" request
     */
	final void cacheThreads(boolean fetchLater, boolean fetchBefore, int appWidgetId) {
	    File cacheDir = new File(getCacheDir(), "thread_appwidget_cache");
	    cacheDir.mkdirs();	// Ensure dir exists
	    int threadsSize = threads.size();
	
	    int cacheIndex = ThreadAppWidgetConfigure.getCacheIndex(this, appWidgetId);
	    // A negative stored index is clamped to 0.
	    if (cacheIndex < 0)
	        cacheIndex = 0;
	    
	    int fromIndex, toIndex, newCacheIndex;
	    // Example for "after": index 3 with 25 threads writes files 4 to 28 from threads 0 to 24,
	    // and the new index is 4.
	    if (fetchLater) {
	        // Append the downloaded threads after the current cache index
	        newCacheIndex = cacheIndex + 1;
	        fromIndex = newCacheIndex;
	        toIndex = cacheIndex + threadsSize;
	    } else if (fetchBefore) {
	        // Prepend the downloaded threads before the current cache index
	        newCacheIndex = cacheIndex - 1;
	        toIndex = newCacheIndex;
	        cacheIndex -= threadsSize;
	        fromIndex = cacheIndex < 0 ? 0 : cacheIndex;
	    } else {
	        // Remove all cache files and save to first index
	        newCacheIndex = 0;
	        fromIndex = 0;
	        toIndex = threadsSize-1;
	        ThreadAppWidgetConfigure.deleteCachedThreads(this, appWidgetId);
	    }
	    
	
	    for (int i = fromIndex; i <= toIndex; i++) {
	        final File threadThingCacheFile = new File(cacheDir, "appwidget_" + appWidgetId + "_" + i);
	        try {
	            DataWriter writer = new DataWriter(new FileOutputStream(threadThingCacheFile));
	            try {
	                threads.get(i - toIndex + threadsSize - 1).write(writer);
	            } finally {
	                writer.close();
	            }
	        } catch (Exception e) {}
	    }
	
	    ThreadAppWidgetConfigure.saveCacheIndex(this, appWidgetId, newCacheIndex);
	}
	
	private void updateWidgetViews(boolean success, int appWidgetId) {
		long intervalMillis = ThreadAppWidgetConfigure.getSavedInterval(this, appWidgetId);
		// Runs on every download, so the alarm always follows the saved interval, and an interval
		// of 0 cancels it.
		ThreadAppWidgetConfigure.scheduleWidgetUpdates(this, appWidgetId, intervalMillis);
		if (success) {
			try {
				ThreadThing thread = (ThreadThing) threads.get(0);
				ThreadAppWidget.showThread(this, appWidgetId, AppWidgetManager.getInstance(this), 
                        true, thread.getAuthor(), thread.getCreatedUtc(), thread.getDomain(), 
                        thread.getId(), thread.isSelf(), thread.getName(), thread.getNumComments(), 
                        thread.isOver18(), thread.getScore(), thread.getSubreddit(), 
                        thread.getThumbnail(), thread.getTitle(), thread.getUrl(), 
                        thread.isRead());
				return;
			} catch (Exception e) {}
		} 
		ThreadAppWidget.refreshWidget(this, appWidgetId, AppWidgetManager.getInstance(this));
	}

}
