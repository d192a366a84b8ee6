/*
 * Downloads widget images into the shared image cache and redraws every pics widget whose current
 * image is one of them. enqueueImages packs a URL list and widget id into job 1008. onHandleWork
 * takes at most the first three URLs and skips non-image ones. For each URL it either reuses an
 * existing cache entry or fetches the direct image and saves it under the original URL. After
 * either path, it records the URL for the widget through the content provider and broadcasts a
 * redraw to each widget currently showing that URL.
 */
package com.syrevo.android.reddit.widgets.pics;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.core.app.JobIntentService;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.cache.CacheCleanerService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.syrevo.android.reddit.http.HttpClientProvider;

import com.syrevo.android.reddit.cache.ImageCacheUtils;

import com.syrevo.android.reddit.logging.AppLogger;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import android.text.TextUtils;

import com.syrevo.android.reddit.links.RedditUrls;

public class PicsAppWidgetImageDownloaderService extends JobIntentService {
    /**
     * Caps each job at the first three URLs, whatever the list's size.
     */
    private static final int DOWNLOAD_LIMIT = 3;

    /**
     * Matches against every pics widget, not just the requesting one, because several widgets can
     * show the same image. A widget with no stored URL compares as "" and does not match a real
     * URL.
     */
    private void updateWidgetsShowing(String url) {
        final SharedPreferences prefs = getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", MODE_PRIVATE);
        final ComponentName componentName = new ComponentName(getApplicationContext(), PicsAppWidget.class);
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        for (int appWidgetId : appWidgetIds) {
            String showingUrl = prefs.getString(PicsAppWidgetConfigure.getUrlKey(appWidgetId), "");
            if (TextUtils.equals(showingUrl, url)) {
                AppLogger.debug("image url match: %s -- updating widget", showingUrl);

                final Intent intent = new Intent(getApplicationContext(), PicsAppWidget.class);
                if (PicsAppWidgetConfigure.isActionsMenuShown(this, appWidgetId)) {
                    intent.setAction("PicsAppWidgetActions" + appWidgetId);
                } else {
                    intent.setAction("PicsAppWidgetNormal" + appWidgetId);
                }
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                sendBroadcast(intent);
            }
        }
    }

    private boolean tryDownloadImage(Uri uri, String url) {
        // The request goes to the direct image URI, but the cache key is the original URL, which
        // is what widgets store and look up.
        return downloadAndVerify(RedditUrls.toDirectImageUri(uri).toString(), url);
    }

    public static void enqueueImages(Context c, List<String> imageUrls, int appWidgetId) {
        // Make sure the list can be added to
        if (!(imageUrls instanceof ArrayList)) {
            imageUrls = new ArrayList<>(imageUrls);
        }
        final Intent intent = new Intent(RedditIsFunApplication.getAppContext(), PicsAppWidgetImageDownloaderService.class);
        intent.putStringArrayListExtra("imageUrls", (ArrayList<String>) imageUrls);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        enqueueWork(c, PicsAppWidgetImageDownloaderService.class, 1008, intent);
    }

    private ResponseBody fetchResponse(String url) throws IOException {
        AppLogger.info("fetching image: %s", url);
        final Request request = new Request.Builder()
                .header("User-Agent", HttpClientProvider.getUserAgent())
                .url(url)
                .build();
        final Response response = HttpClientProvider.getClient().newCall(request).execute();
        // Any non-2xx status closes the response and becomes an IOException, which
        // downloadAndVerify logs and turns into false.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected HTTP status " + response.code());
        }
        return response.body();
    }

    public static boolean isImageUri(Uri uri) {
        return RedditUrls.isImageUri(uri);
    }

    /**
     * Returns true only when the body was fetched and saveToCache reported success. A null URL, an
     * HTTP error or an I/O error gives false, and all streams and the response are closed either
     * way.
     */
    private boolean downloadAndVerify(String url, String localUrl) {
        if (url == null) {
            return false;
        }

        ResponseBody response = null;
        InputStream in = null;
        BufferedInputStream bufIn = null;
        try {
            // Ensure protocol is included
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }

            response = fetchResponse(url);
            in = response.byteStream();
            bufIn = new BufferedInputStream(in, 8192);

            // Save this file into the cache with its localUrl
            return ImageCacheUtils.saveToCache(localUrl, bufIn);
        } catch (MalformedURLException e) {
            AppLogger.error(e, "Bad image URL");
        } catch (IOException e) {
            AppLogger.error(e, "Could not get remote image");
        } finally {
            if (bufIn != null) {
                try {
                    bufIn.close();
                } catch (Exception ignore) {}
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignore) {}
            }
            if (response != null) {
                response.close();
            }
        }
        return false;
    }

    /**
     * Inserts an (appwidget_id, url) row through the widget's content provider URI.
     */
    private void recordImageUrl(int appWidgetId, String url) {
        ContentValues values = new ContentValues();
        values.put("appwidget_id", appWidgetId);
        values.put("url", url);
        getContentResolver().insert(PicsWidgetUris.getContentUri(), values);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // A missing widget id falls back to 0. A missing URL list throws right away at
        // requireNonNull.
        final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        final ArrayList<String> imageUrls = intent.getStringArrayListExtra("imageUrls");
        Objects.requireNonNull(imageUrls);
        final int size = imageUrls.size();
        for (int i = 0; i < size && i < DOWNLOAD_LIMIT; i++) {
            final String url = imageUrls.get(i);
            final Uri uri = Uri.parse(url);
            if (!isImageUri(uri)) {
                continue;
            }
            final File existingFile = ImageCacheUtils.getCachedFile(url);
            // Both the file and the cache entry must exist before the download is skipped;
            // otherwise the image is fetched again.
            if (existingFile != null && ImageCacheUtils.getCacheEntry(url) != null) {
                recordImageUrl(appWidgetId, url);
                updateWidgetsShowing(url);
                continue;
            }
            if (!tryDownloadImage(uri, url)) {
                continue;
            }
            // We were able to download the image, now set the widget image
            recordImageUrl(appWidgetId, url);
            updateWidgetsShowing(url);
        }
        CacheCleanerService.scheduleCleanup("pics_appwidget_images");
    }
}
