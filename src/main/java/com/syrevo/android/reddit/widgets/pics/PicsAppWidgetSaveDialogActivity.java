/*
 * Dialog-style activity that saves the image currently shown by a pics widget, then closes itself.
 * On the first window focus it reads the widget's stored URL. It downloads from the cached copy
 * through the share provider when one exists, otherwise from the URL itself. When focus returns
 * after the download has started, a delayed runnable finishes the activity, and losing focus
 * cancels that close.
 */
package com.syrevo.android.reddit.widgets.pics;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.syrevo.android.reddit.browser.download.DownloadHelperFragment;

import com.syrevo.android.reddit.cache.ImageCacheUtils;

import java.io.File;

import com.syrevo.android.reddit.logging.AppLogger;

import com.syrevo.android.reddit.settings.AppSettings;

public class PicsAppWidgetSaveDialogActivity extends AppCompatActivity {
    private final CloseDialogRunnable closeRunnable = new CloseDialogRunnable();
    private int appWidgetId;
    private Handler handler;
    /**
     * Set once the download has been handed off, so later focus changes close the activity instead
     * of starting another download.
     */
    private boolean started;

    private DownloadHelperFragment getDownloadFragment() {
        return DownloadHelperFragment.getInstance(getSupportFragmentManager());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(AppSettings.getInstance().getThemeColor());
        super.onCreate(savedInstanceState);
        // If the extra is absent, the default 0 equals INVALID_APPWIDGET_ID, so the check below
        // ends the activity.
        appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            AppLogger.warn("Intent does not contain appwidget id");
            finish();
            return;
        }
        handler = new Handler(Looper.getMainLooper());
        getDownloadFragment();
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (started) {
                // Wait a bit before closing everything
                handler.postDelayed(closeRunnable, 700L);
            } else {
                String cacheKeyUrl = getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE)
                        .getString(PicsAppWidgetConfigure.getUrlKey(appWidgetId), null);
                if (cacheKeyUrl != null) {
                    Uri downloadUri = Uri.parse(cacheKeyUrl);
                    File file = ImageCacheUtils.getCachedFile(cacheKeyUrl);
                    if (file != null) {
                        // The cached file is passed as a share-provider URI, with the original
                        // URL's last segment as the file name; the uncached path passes a null
                        // name.
                        getDownloadFragment().download(PicsAppWidgetShareContentProvider.buildShareUri(file.getPath()), downloadUri.getLastPathSegment());
                    } else {
                        getDownloadFragment().download(downloadUri, null);
                    }
                    started = true;
                } else {
                    // No stored URL means there is nothing to save, so the activity ends at once.
                    finish();
                }
            }
        } else {
            handler.removeCallbacks(closeRunnable);
        }
    }

    private class CloseDialogRunnable implements Runnable {
        @Override
        public void run() {
            if (hasWindowFocus()) {
                finish();
            }
        }
    }
}
