/*
 * A WorkManager worker that reads the paging cursors and widget id from its input data and passes
 * them to WidgetDownloadThreadsService.startDownload.
 */
package com.syrevo.android.reddit.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class WidgetDownloadThreadsJob extends Worker {

    public WidgetDownloadThreadsJob(@NonNull Context context,
                                    @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // Missing keys give null for AFTER and BEFORE, and INVALID_APPWIDGET_ID for the widget id.
        String after = getInputData().getString("AFTER");
        String before = getInputData().getString("BEFORE");
        int appWidgetId = getInputData().getInt("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
        // Success is reported as soon as startDownload returns; the worker doesn't wait for or
        // check any download result.
        WidgetDownloadThreadsService.startDownload(context, after, before, appWidgetId);

        // Indicate whether the work finished successfully with the Result
        return Result.success();
    }
}
