/*
 * A WorkManager worker that runs a mail check on its background thread. It reports success once
 * checkMail returns.
 */
package com.syrevo.android.reddit.mail;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class CheckMailJob extends Worker {
    public CheckMailJob(final Context context, final WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        CheckMailService.checkMail();
        return Result.success();
    }
}
