/*
 * Fetches images for a big-image viewer as files through Glide. loadImage registers a FileTarget
 * under its request id and starts a download-only request. The target also serves as the request's
 * listener: it reports start, cache hit or miss, finish, and success or failure to the viewer's
 * callback. The shared SparseArray maps request ids to live targets so cancel and cancelAll can
 * clear a load. The array is guarded by synchronizing on itself, and each target removes its own
 * entry when its load ends.
 */
package com.syrevo.android.reddit.http.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.github.piasy.biv.loader.ImageLoader;
import com.github.piasy.biv.metadata.ImageInfoExtractor;

import java.io.File;

/**
 * The image viewer's loader: fetches each image as a file through the app's Glide, so its module
 * (the shared client, the imgur loader) and its disk cache serve the viewer as they serve the
 * lists and the image pages.
 */
public class BigImageGlideLoader implements ImageLoader {

    private final Context context;
    /**
     * Loads still in flight, keyed by request id. A second load with the same id replaces the
     * first entry.
     */
    private final SparseArray<FileTarget> requests = new SparseArray<>();

    public BigImageGlideLoader(Context context) {
        // The application context keeps the loader from holding an activity. Glide.with then gives
        // the app-wide request manager, whose loads are not stopped by an activity's lifecycle.
        this.context = context.getApplicationContext();
    }

    /** Asked for on each use, so a Glide torn down and set up again is the one used. */
    private RequestManager requestManager() {
        return Glide.with(context);
    }

    @Override
    public void loadImage(final int requestId, final Uri uri, final Callback callback) {
        // The entry is stored before the request starts, so a cancel that arrives right away still
        // finds the target.
        final FileTarget target = new FileTarget(requestId, callback);
        synchronized (requests) {
            requests.put(requestId, target);
        }
        callback.onStart();
        // The same object is passed as listener and target. Glide calls the listener method first,
        // which records the data source, and then delivers the file to the target.
        requestManager().downloadOnly()
                .load(uri.toString())
                .listener(target)
                .into(target);
    }

    @Override
    public void prefetch(Uri uri) {
        // The file only lands in Glide's disk cache. No target is tracked, so a prefetch cannot be
        // cancelled by id.
        requestManager().downloadOnly().load(uri.toString()).submit();
    }

    @Override
    public void cancel(int requestId) {
        final FileTarget target;
        synchronized (requests) {
            target = requests.get(requestId);
            requests.remove(requestId);
        }
        if (target != null) {
            // The clear happens outside the lock. onLoadCleared does nothing, so the viewer's
            // callback hears nothing further after a cancel.
            requestManager().clear(target);
        }
    }

    @Override
    public void cancelAll() {
        synchronized (requests) {
            for (int i = 0; i < requests.size(); i++) {
                requestManager().clear(requests.valueAt(i));
            }
            requests.clear();
        }
    }

    private class FileTarget extends CustomTarget<File> implements RequestListener<File> {
        private final int requestId;
        private final Callback callback;
        /** Whether Glide answered from its caches rather than the network. */
        private boolean fromCache;

        FileTarget(int requestId, Callback callback) {
            this.requestId = requestId;
            this.callback = callback;
        }

        @Override
        public boolean onResourceReady(File resource, Object model, Target<File> target,
                                       DataSource dataSource, boolean isFirstResource) {
            // Anything other than REMOTE counts as a cache hit: memory cache, disk caches and
            // local data alike.
            fromCache = dataSource != DataSource.REMOTE;
            // Returning false lets Glide go on to call the target's own onResourceReady or
            // onLoadFailed.
            return false;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target,
                                    boolean isFirstResource) {
            return false;
        }

        @Override
        public void onResourceReady(@NonNull File file, @Nullable Transition<? super File> transition) {
            synchronized (requests) {
                requests.remove(requestId);
            }
            // The type is read from the file itself and sent with the hit or miss report, which
            // comes before onFinish and onSuccess.
            final int imageType = ImageInfoExtractor.getImageType(file);
            if (fromCache) {
                callback.onCacheHit(imageType, file);
            } else {
                callback.onCacheMiss(imageType, file);
            }
            callback.onFinish();
            callback.onSuccess(file);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            synchronized (requests) {
                requests.remove(requestId);
            }
            callback.onFail(new GlideException("Could not load the image"));
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
        }
    }
}
