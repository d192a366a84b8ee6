/*
 * Loads image links into Glide's disk cache in the background. prefetch posts a request to this
 * handler's looper. handleMessage drops the request unless the fragment is still resumed and the
 * link passes the image, rule, network and host checks. startPrefetch then loads the direct image
 * URI and blocks for up to two minutes. A static map shared by all instances marks URIs with a
 * request in flight, and cancel clears queued messages and the active Glide request.
 */
package com.syrevo.android.reddit.browser.prefetch;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.fragment.app.Fragment;

import com.syrevo.android.reddit.http.RequestThrottle;
import com.syrevo.android.reddit.intentfilter.externalapps.ExternalBrowserUrlsUtil;
import com.syrevo.android.reddit.links.NetworkUtil;
import com.syrevo.android.reddit.links.RedditUrls;
import com.syrevo.android.reddit.settings.AppSettings;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class ImagePrefetchHandler extends Handler implements RequestListener<Drawable> {
    private static final int MSG_STARTPREFETCH = 1;
    private static final int STATE_REQUESTED = 1;
    private static final int STATE_DOWNLOADED = 2;

    /**
     * Entries exist only while a request is outstanding: startPrefetch adds one, and the success
     * callback, failure callback and catch block each remove it.
     */
    private static final ConcurrentHashMap<Uri, Integer> prefetchedUris = new ConcurrentHashMap<>();
    private final Context context;
    /**
     * volatile because cancel may be called from a thread other than this handler's looper, which
     * sets and resets the field.
     */
    private volatile FutureTarget<Drawable> currentRequest;

    public ImagePrefetchHandler(Looper mainLooper, Context context) {
        super(mainLooper);
        this.context = context;
    }

    public void prefetch(Uri uri, Fragment fragment) {
        // The check uses the link as given, while startPrefetch stores the rewritten URI, so it
        // matches only when no rewrite changed the link.
        if (isPrefetched(uri))
            return;
        Message msg = Message.obtain(this, MSG_STARTPREFETCH, new PrefetchRequest(uri, fragment));
        sendMessage(msg);
    }

    public void cancel() {
        removeMessages(MSG_STARTPREFETCH);
        // Queued requests are dropped first; the field is copied so a concurrent reset to null
        // cannot fall between the check and the clear.
        FutureTarget<Drawable> request = currentRequest;
        if(request != null)
            Glide.with(context).clear(request);
        currentRequest = null;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_STARTPREFETCH || !(msg.obj instanceof PrefetchRequest))
            return;
        PrefetchRequest request = (PrefetchRequest) msg.obj;
        Uri uri = request.uri;
        Fragment fragment = request.fragmentRef.get();
        /* if the fragment isn't there by the time we get the message, don't prefetch */
        if (fragment == null || !fragment.isResumed())
            return;

        if (!RedditUrls.isPlainImageUri(uri))
            return;

        if (ExternalBrowserUrlsUtil.isAllowedByRules(uri, context))
            return;

        if(!NetworkUtil.shouldLoadMedia(context))
            return;

        // The rewrite happens after the generic checks, so the host checks below see the direct
        // image URI.
        uri = RedditUrls.toDirectImageUri(uri);

        // Don't prefetch imgur.com gif URIs
        if (RedditUrls.isImgurGif(uri))
            return;

        // Don't prefetch Gfycat 'name' landing pages
        if (RedditUrls.isGfycatNamePage(uri))
            return;

        // Don't bother prefetching Minus URIs
        if (RedditUrls.isMinusUri(uri))
            return;

        startPrefetch(uri, fragment);
    }

    private void startPrefetch(Uri uri, Fragment fragment) {
        // Use the configured scheme for imgur URIs
        if(RedditUrls.isImgurUri(uri))
            uri = uri.buildUpon().scheme(AppSettings.getInstance().getScheme()).build();

        RequestThrottle.throttleRequest(uri);
        prefetchedUris.put(uri, STATE_REQUESTED);
        try {
            // Integer.MIN_VALUE requests the original size
            currentRequest = Glide.with(fragment)
                 .load(uri)
                 .priority(Priority.LOW)
                 .diskCacheStrategy(DiskCacheStrategy.DATA)
                 .listener(this)
                 .submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
            // Blocking here keeps the looper busy, so queued prefetches run one after another; a
            // timeout or failure ends in the catch.
            currentRequest.get(2, TimeUnit.MINUTES);
        } catch (Exception e) {
            prefetchedUris.remove(uri);
            FutureTarget<Drawable> request = currentRequest;
            if(request != null)
                Glide.with(context).clear(request);
        }
        currentRequest = null;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Returning false leaves Glide's normal handling in place; both callbacks only end the
        // in-flight mark.
        prefetchedUris.remove(model);
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        prefetchedUris.remove(model);
        return false;
    }

    /**
     * True only while the URI, in its stored rewritten form, has an entry in the map.
     */
    public static boolean isPrefetched(Uri uri) {
        Integer state = prefetchedUris.get(uri);
        return state != null && (state == STATE_REQUESTED || state == STATE_DOWNLOADED);
    }
}
