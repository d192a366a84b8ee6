/*
 * A WorkManager worker that turns a scheduled run into a broadcast to the PicsAppWidget receiver.
 * The broadcast carries the widget id and whether the run came from an alarm, and the receiver
 * does the actual work.
 */
package com.syrevo.android.reddit.widgets.pics;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class PicsAppWidgetDownloadThreadsJob extends Worker {

    public PicsAppWidgetDownloadThreadsJob(@NonNull Context context,
                                           @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // A missing id falls back to INVALID_APPWIDGET_ID (0), which yields the action
        // PicsAppWidgetNext0.
        int appWidgetId = getInputData().getInt("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
        boolean isFromAlarm = getInputData().getBoolean("EXTRA_FROM_ALARM", false);
        // The widget id is part of the action, so widget 7 gets PicsAppWidgetNext7. Naming the
        // class as the component sends the intent to PicsAppWidget only.
        Intent broadcastIntent = new Intent("PicsAppWidgetNext" + appWidgetId, null,
                getApplicationContext(), PicsAppWidget.class);
        broadcastIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        broadcastIntent.putExtra("EXTRA_FROM_ALARM", isFromAlarm);
        // Success means only that the broadcast was sent, not that the widget handled it.
        getApplicationContext().sendBroadcast(broadcastIntent);

        // Indicate whether the work finished successfully with the Result
        return Result.success();
    }
}
