/*
 * Abstract background task that looks up an image in Glide's disk cache and yields the cached
 * File, or null. Exactly one of fragment and context is set, depending on the constructor, and it
 * decides which Glide scope the lookup runs in. Null stands for a prefetch in progress, a cache
 * miss and any error alike.
 */
package com.syrevo.android.reddit.http.glide;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import androidx.fragment.app.Fragment;
import android.util.Log;

import com.syrevo.android.reddit.browser.prefetch.ImagePrefetchHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public abstract class ImageDownloadTask extends AsyncTask<Void, Void, File> {

    private static final String tag = ImageDownloadTask.class.getSimpleName();

    protected final Uri uri;
    protected final Fragment fragment;
    protected final Context context;

    public ImageDownloadTask(Uri uri, Fragment fragment) {
        this.uri = uri;
        this.fragment = fragment;
        this.context = null;
    }

    public ImageDownloadTask(Uri uri, Context activityContext) {
        this.uri = uri;
        this.fragment = null;
        this.context = activityContext;
    }

    @Override
    protected File doInBackground(Void... params) {
        try {
            // A URI the prefetch handler reports returns null at once, without querying the cache.
            if (ImagePrefetchHandler.isPrefetched(uri)) {
                Log.d(tag, "Currently loading");
                return null;
            }
            // Integer.MIN_VALUE is Glide's original-size marker. get() blocks until the lookup
            // ends, which is why this runs in doInBackground.
            return (fragment != null ? Glide.with(fragment) : Glide.with(context))
                    .downloadOnly()
                    .load(uri.toString())
                    // Only already cached data is returned; a cache miss fails, so it yields null
                    .apply(new RequestOptions().onlyRetrieveFromCache(true))
                    .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
        } catch (Exception e) {

        }
        // This is reached only after a caught exception, so failures turn silently into null.
        return null;
    }

}
