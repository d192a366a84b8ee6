/*
 * Headless activity that shares the widget's current image and then finishes. When the window
 * first gains focus, it reads the widget's stored image URL. It uses the cached file through the
 * share content provider when that file exists, otherwise the URL. It then starts a share-mode
 * DownloadService operation for that URI.
 */
package com.syrevo.android.reddit.widgets.pics;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.syrevo.android.reddit.browser.download.DownloadOperation;
import com.syrevo.android.reddit.browser.download.DownloadService;

import com.syrevo.android.reddit.cache.ImageCacheUtils;

import com.syrevo.android.reddit.logging.AppLogger;

import java.io.File;

/**
 * A really simple Activity that shares the widget's current image and then finishes.
 */
public class PicsAppWidgetShareProxyActivity extends Activity {
    private int appWidgetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 0, which equals INVALID_APPWIDGET_ID, so the activity
        // finishes.
        appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            AppLogger.warn("Intent does not contain appwidget id");
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Suppresses the exit animation so the proxy does not visibly flash.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            String cacheKeyUrl = getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE)
                    .getString(PicsAppWidgetConfigure.getUrlKey(appWidgetId), null);
            File file = ImageCacheUtils.getCachedFile(cacheKeyUrl);
            Uri uri;
            // If it exists in the cache, use the content provider
            if (file != null && file.exists()) {
                uri = PicsAppWidgetShareContentProvider.buildShareUri(file.getPath());
            }
            // Otherwise, share the direct URL
            else {
                uri = Uri.parse(cacheKeyUrl);
            }
            final DownloadOperation operation = new DownloadOperation.Builder()
                    .setUri(uri)
                    .setShare(true)
                    .build();
            DownloadService.start(operation);
            // Ends the proxy as soon as the share operation has been handed to DownloadService.
            finish();
        }
    }
}
