/*
 * A WorkManager worker that cleans up removed picture widgets. For each id in its input, an id
 * that PicsAppWidgetConfigure still flags as deleting has its prefs and cache removed and a
 * download job scheduled with a zero argument. Any other id is only logged as skipped.
 */
package com.syrevo.android.reddit.widgets.pics;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.syrevo.android.reddit.logging.AppLogger;

public class PicsAppWidgetDeleterJob extends Worker {

    public PicsAppWidgetDeleterJob(@NonNull Context context,
                                   @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        int[] appWidgetIds = getInputData().getIntArray("appWidgetIds");
        // Without the id array there is nothing to act on, so the work ends as failed instead of
        // retrying.
        if (appWidgetIds == null) {
            return Result.failure();
        }

        Context context = getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences("com.syrevo.android.reddit.widgets.pics.PicsAppWidget", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();

        for (int appWidgetId : appWidgetIds) {
            // Only ids still flagged as deleting are cleared; an unflagged id keeps its prefs and
            // cache untouched.
            if (PicsAppWidgetConfigure.isWidgetDeleting(context, appWidgetId)) {
                AppLogger.info("deleting widget with id %d", appWidgetId);
                PicsAppWidgetConfigure.removeWidgetPrefs(context, appWidgetId);
                PicsAppWidgetConfigure.deleteWidgetCache(context, appWidgetId);
                // Runs after the prefs and cache removal, so the scheduled job starts once that
                // widget's state is gone.
                PicsAppWidgetConfigure.scheduleDownloadJob(context, appWidgetId, 0L);
            } else {
                AppLogger.info("skipping delete widget id %d", appWidgetId);
            }
        }

        prefsEditor.apply();

        // Indicate whether the work finished successfully with the Result
        return Result.success();
    }
}
