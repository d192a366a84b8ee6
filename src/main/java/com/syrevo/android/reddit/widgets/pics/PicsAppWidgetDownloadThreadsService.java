/*
 * Fetches one page of an image-only Reddit listing for a pics widget, caches the threads on disk
 * and pushes the result to the widget. onHandleWork reads the widget's settings and paging extras
 * and builds the listing URL. downloadThreads runs the request on the job thread, and
 * parseResponse calls back into parseListing and then cacheThreads. Both write to and read the
 * shared threads list, which publishResults then reads. publishResults reschedules the periodic
 * job, saves the top thread, broadcasts a redraw, and hands the top image (plus prefetch URLs when
 * allowed) to the image downloader.
 */
package com.syrevo.android.reddit.widgets.pics;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.JobIntentService;

import com.syrevo.android.reddit.R;
import com.syrevo.android.reddit.cache.CacheCleanerService;
import com.syrevo.android.reddit.things.objects.Listing;
import com.syrevo.android.reddit.things.objects.ListingWrapper;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.reddit.threads.filter.ThreadFilterManager;
import com.bluelinelabs.logansquare.LoganSquare;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import com.syrevo.android.reddit.RedditUris;

import com.syrevo.android.reddit.history.HistoryManager;

import com.syrevo.android.reddit.http.ApiRequest;

import com.syrevo.android.reddit.serialization.DataWriter;

import com.syrevo.android.reddit.logging.AppLogger;

import com.syrevo.android.reddit.things.objects.ThingWrapper;

import com.syrevo.android.reddit.intentfilter.externalapps.ExternalBrowserUrlsUtil;

import com.syrevo.android.reddit.settings.AppSettings;
import com.syrevo.android.reddit.links.CacheDirs;
import com.syrevo.android.reddit.links.NetworkUtil;

public class PicsAppWidgetDownloadThreadsService extends JobIntentService {
    /**
     * Sent as the listing's "limit" parameter, so one request returns at most 50 children before
     * filtering.
     */
    private static final int THREADS_LIMIT = 50;

    /**
     * Filled by parseListing and read afterwards by cacheThreads and publishResults; it holds only
     * ThreadThing instances, which is why those readers cast without checks.
     */
    private final ArrayList<Thing> threads = new ArrayList<>();

    /**
     * The literal "reddit front page" picks the path section/.json under the site root; any other
     * value becomes r/<trimmed name>/section/.json. extra is set as the starting query string, and
     * the paging, limit and NSFW parameters are appended after it. When both after and before are
     * given, only after is sent.
     */
    private String buildThreadsUrl(final String widgetSubreddit, final String after, final String before,
                                   final String section, final String extra, final boolean allowNSFW) {
        Uri.Builder uriBuilder;
        if ("reddit front page".equals(widgetSubreddit)) {
            uriBuilder = RedditUris.WWW_URI.buildUpon()
                    .appendPath(section).appendPath(".json")
                    .query(extra);
        } else {
            uriBuilder = RedditUris.WWW_URI.buildUpon()
                    .appendPath("r").appendPath(widgetSubreddit.trim())
                    .appendPath(section).appendPath(".json")
                    .query(extra);
        }
        if (after != null) {
            uriBuilder = uriBuilder.appendQueryParameter("after", after);
        } else if (before != null) {
            uriBuilder = uriBuilder.appendQueryParameter("before", before);
        }
        uriBuilder = uriBuilder.appendQueryParameter("limit", String.valueOf(THREADS_LIMIT));
        if (!allowNSFW) {
            uriBuilder = uriBuilder.appendQueryParameter("obey_over18", "true");
        }
        String url = uriBuilder.build().toString();
        AppLogger.debug("url=%s", url);
        return url;
    }

    /**
     * The widget id is appended to the action so that update intents for different widgets are not
     * equal; all of them share job id 1007. Null after and before means a refresh from the first
     * page.
     */
    public static void enqueueUpdate(final Context c, final String after, final String before,
                                     final int appWidgetId) {
        final Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE + appWidgetId,
                null, c, PicsAppWidgetDownloadThreadsService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("AFTER", after);
        intent.putExtra("BEFORE", before);
        enqueueWork(c, PicsAppWidgetDownloadThreadsService.class, 1007, intent);
    }

    /**
     * ApiRequest may yield null rather than a Boolean; Boolean.TRUE.equals maps null and FALSE
     * alike to failure.
     */
    private boolean downloadThreads(String url, boolean isAfter, boolean isBefore, boolean allowNSFW, boolean preventDuplicates, int appWidgetId) {
        Boolean rv = new ThreadsDownloadTask(url, isAfter, isBefore, allowNSFW, preventDuplicates, appWidgetId, this).run();
        return Boolean.TRUE.equals(rv);
    }

    private void publishResults(final boolean success, final int appWidgetId, final boolean isAfter) {
        // Rescheduled first, on success and failure alike, so the periodic refresh continues even
        // when this run fails.
        PicsAppWidgetConfigure.scheduleDownloadJob(this, appWidgetId, PicsAppWidgetConfigure.getWidgetInterval(this, appWidgetId));

        if (success) {
            // A successful run can still leave the list empty once NSFW, non-image, duplicate and
            // user filters have run; that case shows the "no supported images" error instead.
            if (!threads.isEmpty()) {
                // Save the top post to prefs
                PicsAppWidget.saveThingToPreferences(this, appWidgetId, (ThreadThing) threads.get(0));

                // Now update the widget
                final String appWidgetAction =
                        PicsAppWidgetConfigure.isActionsMenuShown(this, appWidgetId)
                        ? "PicsAppWidgetActions" + appWidgetId
                        : "PicsAppWidgetNormal" + appWidgetId;
                final Intent intent = new Intent(getApplicationContext(), PicsAppWidget.class);
                intent.setAction(appWidgetAction);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                sendBroadcast(intent);

                // Start a job to download the top image, plus the following ones when allowed
                ArrayList<String> imageUrls = new ArrayList<>(3);
                ThreadThing threadThing = (ThreadThing) threads.get(0);
                imageUrls.add(threadThing.getUrl());
                // Only download the extra images if we're not on metered
                if (isAfter && (!PicsAppWidgetConfigure.isWifiOnly(this) || NetworkUtil.isUnmeteredNetwork(this))) {
                    imageUrls.addAll(Arrays.asList(threadThing.getPrefetchUrls()));
                }
                PicsAppWidgetImageDownloaderService.enqueueImages(this, imageUrls, appWidgetId);
            } else {
                final Intent intent = new Intent(getApplicationContext(), PicsAppWidget.class);
                intent.setAction("PicsAppWidgetError" + appWidgetId);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                intent.putExtra("EXTRA_ERROR_STRING_ID", R.string.pics_appwidget_error_no_supported_images);
                sendBroadcast(intent);
            }
        } else {
            // On failure, the widget is redrawn from what was last saved in preferences, so the
            // previous image stays visible.
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            PicsAppWidget.updateWidgetFromPreferences(this, appWidgetId, appWidgetManager);
        }
    }

    /**
     * Any error, including the IllegalStateException for a non-Listing kind, is caught, logged and
     * rethrown as an IllegalStateException, so the stream task reports failure. If parsing fails
     * before the clear, threads keeps its earlier contents.
     */
    private void parseListing(Uri url, InputStream inStream, boolean allowNSFW, boolean preventDuplicates, int appWidgetId) throws IllegalStateException {
        try {
            ListingWrapper listingWrapper = LoganSquare.parse(inStream, ListingWrapper.class);
            if (!"Listing".equals(listingWrapper.getKind())) {
                throw new IllegalStateException("Not a subreddit listing");
            }

            final Listing listing = listingWrapper.getData();
            // Cleared only after the kind check passes, so the "Not a subreddit listing" path
            // leaves the previous page intact.
            threads.clear();
            for (ThingWrapper child : listing.getChildren()) {
                if (!(child.getThing() instanceof ThreadThing)) {
                    continue;
                }
                ThreadThing thread = (ThreadThing) child.getThing();
                if (!allowNSFW && thread.isOver18()) {
                    continue;
                }
                if (!isImageUri(thread.getUri())) {
                    continue;
                }
                // With duplicate prevention on, threads whose URL is already shown by another
                // widget are skipped; the check is given this widget's id.
                if (preventDuplicates && !PicsAppWidget.isThreadNotShownElsewhere(this, thread.getUrl(), appWidgetId)) {
                    continue;
                }
                // Flags are set before filtering so the filter manager and the widget see history
                // and external-browser state.
                thread.setClicked(HistoryManager.isInHistory(thread.getUrl(), thread.getId()));
                if (!thread.isSelf()) {
                    thread.setRead(ExternalBrowserUrlsUtil.isAllowedByRules(Uri.parse(thread.getUrl()), this));
                }
                threads.add(thread);
            }
            
            ThreadFilterManager.removeFilteredThings(this, threads);
            // Store the URLs of the following threads with each thread
            final int len = threads.size();
            // Each thread stores the URLs of up to three threads that follow it. For example, with
            // 5 threads, index 0 gets 1–3, index 3 gets only 4, and index 4 gets an empty array.
            for (int i = 0; i < len; i++) {
                final ThreadThing thread = (ThreadThing) threads.get(i);
                final ArrayList<String> tmp = new ArrayList<>(3);
                for (int a = i+1; a < len && a <= i+3; a++) {
                    tmp.add(((ThreadThing) threads.get(a)).getUrl());
                }
                thread.setPrefetchUrls(tmp.toArray(new String[0]));
            }
        } catch (final Exception e) {
            AppLogger.error(e, "parseSubredditJSON");
            throw new IllegalStateException(e);
        }
    }

    private static boolean isImageUri(Uri uri) {
        return PicsAppWidgetImageDownloaderService.isImageUri(uri);
    }

    /**
     * Wraps the listing request so it can run synchronously inside onHandleWork. It keeps the
     * paging mode and widget settings needed by the parse and cache callbacks.
     */
    private static class ThreadsDownloadTask extends ApiRequest<Boolean> {
        private final boolean isAfter;
        private final boolean isBefore;
        private final boolean allowNSFW;
        private final boolean preventDuplicates;
        private final int appWidgetId;

        /**
         * Weak, so the pending request does not keep the service alive; each callback checks for
         * null and backs off if the service is gone.
         */
        private final WeakReference<PicsAppWidgetDownloadThreadsService> serviceRef;

        private ThreadsDownloadTask(String url, boolean isAfter, boolean isBefore, boolean allowNSFW, boolean preventDuplicates, int appWidgetId, PicsAppWidgetDownloadThreadsService service) {
            super(Uri.parse(url), service);

            this.isAfter = isAfter;
            this.isBefore = isBefore;
            this.allowNSFW = allowNSFW;
            this.preventDuplicates = preventDuplicates;
            this.appWidgetId = appWidgetId;

            serviceRef = new WeakReference<>(service);
        }

        /** Runs the request on the calling (job) thread. */
        public Boolean run(Void... params) {
            return super.doInBackground(params);
        }

        /**
         * Caching runs only after a successful parse. A missing service or a parse failure returns
         * FALSE, which makes onHandleWork consider the fallback.
         */
        @Override
        protected Boolean parseResponse(InputStream in) {
            PicsAppWidgetDownloadThreadsService service = serviceRef.get();
            if (service == null) return Boolean.FALSE;

            try {
                service.parseListing(uri, in, allowNSFW, preventDuplicates, appWidgetId);
            } catch (IllegalStateException e) {
                return Boolean.FALSE;
            }

            service.cacheThreads(isAfter, isBefore, appWidgetId);
            return Boolean.TRUE;
        }

        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            super.propertyChange(evt);
            PicsAppWidgetDownloadThreadsService service = serviceRef.get();
            if (service == null) {
                return;
            }

            // The event's new value is the cumulative byte count; contentLength, inherited from
            // ApiRequest, is the expected total.
            final Long bytesRead = (Long) evt.getNewValue();

            final RemoteViews widgetViews = PicsAppWidget.createLoadingViews(
                    service,
                    PicsAppWidgetConfigure.getWidgetTheme(service, appWidgetId),
                    PicsAppWidgetConfigure.isFramelessEnabled(service, appWidgetId)
            );

            // Set up the cancel button
            final Intent intent = new Intent(service, PicsAppWidget.class);
            intent.setAction("PicsAppWidgetCancel" + appWidgetId);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Request code 4, with the widget id in the action, gives each widget its own cancel
            // PendingIntent.
            widgetViews.setOnClickPendingIntent(
                    R.id.cancel_button, PendingIntent.getBroadcast(
                            service,
                            4,
                            intent,
                            AppSettings.pendingIntentFlags(0)
                    )
            );

            // A content length of -1 (unknown size) switches the bar to indeterminate mode.
            widgetViews.setProgressBar(
                    R.id.progress,
                    (int) contentLength,
                    bytesRead.intValue(),
                    contentLength == -1L
            );

            final AppWidgetManager manager = AppWidgetManager.getInstance(service);
            manager.updateAppWidget(appWidgetId, widgetViews);
        }
    }

    /**
     * Writes each thread to its own numbered file, so the widget can step through cached threads
     * by index. The stored index moves by one: forward paging places the new page just after it,
     * backward paging places it just before it, and a refresh rewrites files from 0.
     */
    private void cacheThreads(boolean isAfter, boolean isBefore, int appWidgetId) {
        final File cacheDir = new File(CacheDirs.getInternalCacheDir(), "pics_appwidget_threads");
        //noinspection ResultOfMethodCallIgnored
        cacheDir.mkdirs();

        int newStart = PicsAppWidgetConfigure.getCacheIndex(this, appWidgetId);
        // A negative stored index, such as one for a widget with no cache yet, is treated as 0.
        if (newStart < 0) newStart = 0;

        int start, end;
        // Example: with index 4 and 3 threads paged after, files 5–7 receive threads 0–2 and the
        // index becomes 5.
        if (isAfter) {
            start = newStart + 1;
            end = newStart + threads.size();
            newStart++;
        } else if (isBefore) {
            newStart--;
            end = newStart;
            start = newStart + 1 - threads.size();
            // Example: index 2, paging before with 5 threads gives start -3, clamped to 0. Files
            // 0–1 then receive threads 3–4.
            if (start < 0) start = 0;
        } else {
            start = 0;
            // On refresh with an empty list, end is -1, so no files are written; the old cache is
            // still deleted and the index is reset.
            end = threads.size() - 1;
            newStart = 0;

            // Refreshing, so make sure we start from scratch
            PicsAppWidgetConfigure.deleteWidgetCache(this, appWidgetId);
        }
        for (int i = start; i <= end; i++) {
            final File cacheFile = new File(cacheDir, "pics_appwidget_cache_" + appWidgetId + "_" + i);
            try {
                final DataWriter w = new DataWriter(new FileOutputStream(cacheFile));
                try {
                    // The index maps the last file slot (end) to the last thread, so a clamped
                    // range drops threads from the front of the list.
                    threads.get(threads.size() - 1 - (end - i)).write(w);
                } finally {
                    w.close();
                }
            } catch (Exception ignore) {}
        }
        // Make sure the index is saved
        PicsAppWidgetConfigure.setCacheIndex(this, appWidgetId, newStart);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // Without a valid widget id, there are no settings to load and nothing to update.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) return;

        // Load settings
        String widgetSubredditName = PicsAppWidgetConfigure.getWidgetSubreddit(this, appWidgetId);
        boolean allowNSFW = PicsAppWidgetConfigure.isAllowOver18(this, appWidgetId);
        boolean preventDuplicates = PicsAppWidgetConfigure.isAutoPickUniqueEnabled(this, appWidgetId);
        // Load the `after` and `before` params if sent
        String after = intent.getStringExtra("AFTER");
        String before = intent.getStringExtra("BEFORE");
        // Load the parameters for the sort type
        final String section = intent.getStringExtra("SORT_BY_URL");
        final String extra = intent.getStringExtra("SORT_BY_URL_EXTRA");

        // Null or empty sort extras are passed as empty strings to buildThreadsUrl.
        boolean success = downloadThreads(
                buildThreadsUrl(widgetSubredditName, after, before, TextUtils.isEmpty(section) ? "" : section, TextUtils.isEmpty(extra) ? "" : extra, allowNSFW),
                after != null, before != null, allowNSFW, preventDuplicates, appWidgetId
        );

        // If the next page failed or came back empty, fall back to the first page.
        if ((!success || threads.isEmpty()) && after != null) {
            // Cleared so that publishResults treats the fallback as a refresh and skips the
            // prefetch downloads.
            after = null;
            success = downloadThreads(
                    // Refresh the list
                    buildThreadsUrl(widgetSubredditName, null, null, TextUtils.isEmpty(section) ? "" : section, TextUtils.isEmpty(extra) ? "" : extra, allowNSFW),
                    false, false, allowNSFW, preventDuplicates, appWidgetId
            );
        }

        // Pass whether we're in after mode to publishResults
        publishResults(success, appWidgetId, after != null);

        // Cache maintenance
        CacheCleanerService.scheduleCleanup("pics_appwidget_threads");
    }
}
