/*
 * Wraps one listing download so it runs synchronously on the calling service's worker thread.
 * runInBackground calls the base doInBackground directly. The base class hands the response to
 * parseResponse, which delegates to the service to parse the listing, queue a history sync and
 * write the cache files. Progress events redraw the widget as a loading view with a progress bar
 * and a per-widget cancel button.
 */
package com.syrevo.android.reddit.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.http.ApiRequest;

import java.beans.PropertyChangeEvent;
import java.io.InputStream;

class ThreadWidgetDownloadTask extends ApiRequest {

    /**
     * The service holds the thread list that parsing fills and caching reads.
     */
    final WidgetDownloadThreadsService service;
    /**
     * These flags tell cacheThreads whether to append after, prepend before or replace the cached
     * threads.
     */
    private boolean hasAfter;
    private boolean hasBefore;
    private int appWidgetId;
    
	/*
	 * We expect an input stream consisting of a Listing
	 */
	@Override
	protected Object parseResponse(InputStream in) {
		return parseListingStream(in);
	}
	
	@Override
	public Object doInBackground(Object[] objects) {
	    return runInBackground((Void[]) objects);
	}

    ThreadWidgetDownloadTask(WidgetDownloadThreadsService service, String url, boolean hasAfter, boolean hasBefore, int appWidgetId) {
        super(Uri.parse(url), service);
        this.service = service;
        this.hasAfter = hasAfter;
        this.hasBefore = hasBefore;
        this.appWidgetId = appWidgetId;
    }
    
    /**
     * Main JSON parsing routine for subreddit threads
     * 
     * Side effect: fills the service's thread list and caches it
     * 
     * @param in stream positioned at start of Listing object
     */
    protected Boolean parseListingStream(InputStream in) {
        // A failure here throws out of this method, so the later steps never run on a bad listing.
        service.parseListing(in);

        service.syncHistory();
        
        service.cacheThreads(hasAfter, hasBefore, appWidgetId);
        
        // A failed parse throws out of parseListing, so the request reports failure instead.
        return true;
    }
	
	@Override
	public void propertyChange(PropertyChangeEvent event) {
	    super.propertyChange(event);
	    // The new value is read as the byte count received so far.
	    Long progress = (Long) event.getNewValue();
	    
	    final int theme = ThreadAppWidgetConfigure.getTheme(service, appWidgetId);
	    RemoteViews views = ThreadAppWidget.createLoadingViews(service, theme);
	    
	    Intent cancelItent = new Intent(service, ThreadAppWidget.class);
	    // The widget id in the action keeps each widget's cancel PendingIntent distinct.
	    cancelItent.setAction("ThreadAppWidgetCancel" + appWidgetId);
	    cancelItent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
	    views.setOnClickPendingIntent(R.id.cancel_button, 
	    		PendingIntent.getBroadcast(service, 5, cancelItent, 0));
	    // A content length of -1 marks an unknown size and switches the bar to indeterminate.
	    views.setProgressBar(R.id.progress, (int) this.contentLength, progress.intValue(), 
	    		this.contentLength == -1L);
	    AppWidgetManager awm = AppWidgetManager.getInstance(service);
	    awm.updateAppWidget(appWidgetId, views);
	}
	
	public Boolean runInBackground(Void... args) {
	    // The base doInBackground is called on the current thread, with no AsyncTask execution.
	    return (Boolean) super.doInBackground((Void[]) args);
	}

}
