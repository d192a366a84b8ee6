/*
 * Lets DownloadService run the inherited image download synchronously: downloadFile calls the
 * superclass's doInBackground directly, so the work happens on the calling thread.
 */
package com.syrevo.android.reddit.browser.download;

import android.content.Context;
import android.net.Uri;

import com.syrevo.android.reddit.http.glide.ImageDownloadTask;

import java.io.File;

class PrefetchedFileTask extends ImageDownloadTask {

    final DownloadService service;

    public PrefetchedFileTask(DownloadService service, Uri uri, Context context) {
        super(uri, context);
        this.service = service;
    }

    public File downloadFile(Void... params) {
        return super.doInBackground(params);
    }
}
