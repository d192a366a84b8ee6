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
import com.bumptech.glide.g.a_2;
import com.bumptech.glide.g.b.k;
import com.bumptech.glide.g.h;
import com.bumptech.glide.g_2;
import com.bumptech.glide.j;
import com.bumptech.glide.load.b.e;
import com.bumptech.glide.load.resource.a.b_2;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Prefetches images one at a time on the looper passed in. It also acts as the listener for its
 * own requests, so their entries can be cleared from the shared map.
 */
public class ImagePrefetchHandler extends Handler implements h<Uri, b_2> {
    private static final int MSG_STARTPREFETCH = 1;
    private static final int STATE_REQUESTED = 1;
    private static final int STATE_DOWNLOADED = 2;

    /**
     * Static, so every handler shares one record. Keys are URIs as finally requested, after
     * toDirectImageUri and any scheme change.
     */
    private static final ConcurrentHashMap<Uri, Integer> prefetchedUris = new ConcurrentHashMap<>();
    private final Context context;
    /**
     * Volatile because cancel() may run on a thread other than the looper thread that sets this
     * field.
     */
    private volatile a_2<b_2> currentRequest;

    public ImagePrefetchHandler(Looper mainLooper, Context context) {
        super(mainLooper);
        this.context = context;
    }

    /**
     * Only queues the work, so the caller's thread never waits on the network. URIs already in the
     * map are dropped here.
     */
    public void prefetch(Uri uri, Fragment fragment) {
        if (isPrefetched(uri))
            return;
        Message msg = Message.obtain(this, MSG_STARTPREFETCH, new PrefetchRequest(uri, fragment));
        sendMessage(msg);
    }

    public void cancel() {
        removeMessages(MSG_STARTPREFETCH);
        // Read once into a local, so a concurrent reset to null cannot land between the check and
        // the use.
        a_2<b_2> request = currentRequest;
        if(request != null)
            g_2.a(request);
        currentRequest = null;
    }

    @Override
    public void handleMessage(Message msg) {
        // Ignores any other message type or payload.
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

        // From here on, uri may differ from the one given to prefetch().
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

    /**
     * Blocks the looper thread for up to two minutes, so later queued requests wait their turn.
     * The URI is recorded before the request starts, so repeat prefetch() calls skip it.
     */
    private void startPrefetch(Uri uri, Fragment fragment) {
        // Use the configured scheme for imgur URIs
        if(RedditUrls.isImgurUri(uri))
            uri = uri.buildUpon().scheme(AppSettings.getInstance().getScheme()).build();

        RequestThrottle.throttleRequest(uri);
        prefetchedUris.put(uri, STATE_REQUESTED);
        try {
            // Integer.MIN_VALUE requests the original size
            currentRequest = g_2.a(fragment)
                 .a(uri)
                 .a(j.LOW)
                 .a(e.SOURCE)
                 .a(this)
                 .d(Integer.MIN_VALUE, Integer.MIN_VALUE);
            // Any exception here, including the timeout, goes to the catch below.
            currentRequest.get(2, TimeUnit.MINUTES);
        } catch (Exception e) {
            a_2<b_2> request = currentRequest;
            if(request != null)
                g_2.a(request);
        }
        currentRequest = null;
    }

    @Override
    public boolean a(Exception e, Uri model, k<b_2> target, boolean isFirstResource) {
        // Both callbacks remove the entry, so a URI counts as prefetched only while its request is
        // still outstanding.
        prefetchedUris.remove(model);
        return false;
    }

    @Override
    public boolean a(b_2 resource, Uri model, k<b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
        prefetchedUris.remove(model);
        return false;
    }

    public static boolean isPrefetched(Uri uri) {
        Integer state = prefetchedUris.get(uri);
        // A null state means the URI was never requested or its entry was already removed.
        return state != null && (state == STATE_REQUESTED || state == STATE_DOWNLOADED);
    }
}
