package com.syrevo.android.reddit.http.glide;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import androidx.fragment.app.Fragment;
import android.util.Log;

import com.syrevo.android.reddit.browser.prefetch.ImagePrefetchHandler;
import com.bumptech.glide.g_2;
import com.bumptech.glide.j;
import com.bumptech.glide.load.a.c_2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Looks up an image only in Glide's cache and never over the network. Returns its file, or null.
 */
public abstract class ImageDownloadTask extends AsyncTask<Void, Void, File> {

    private static final String tag = ImageDownloadTask.class.getSimpleName();

    protected final Uri uri;
    protected final Fragment fragment;
    protected final Context context;

    /**
     * Exactly one of fragment and context is set; doInBackground picks its Glide entry call from
     * whichever is non-null.
     */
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
            // When a prefetch of this URI is in progress, return null instead of starting a second
            // load.
            if (ImagePrefetchHandler.isPrefetched(uri)) {
                Log.d(tag, "Currently loading");
                return null;
            }
            return (fragment != null ? g_2.a(fragment) : g_2.b(context))
                    // Loader whose fetcher always fails, so only already cached data is returned
                    .a(new com.bumptech.glide.load.c.b.g<String>() {
                        @Override
                        public c_2<InputStream> a(final String model, int width, int height) {
                            return new c_2<InputStream>() {
                                @Override
                                public InputStream b(j priority) throws IOException {
                                    // This failure ends in the catch below, so a cache miss yields
                                    // null.
                                    throw new IOException();
                                }

                                @Override
                                public void a() {}

                                @Override
                                public String b() {
                                    return model;
                                }

                                @Override
                                public void c() {}
                            };
                        }
                    })
                    .a(uri.toString())
                    .c(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
        } catch (Exception e) {

        }
        // null covers three cases: a prefetch is in progress, no cached copy exists, or any other
        // failure.
        return null;
    }

}
