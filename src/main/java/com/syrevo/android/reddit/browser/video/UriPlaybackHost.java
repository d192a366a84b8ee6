/*
 * Prepares a VideoPlayer for one fixed uri. It builds a progressive media source that downloads
 * through the shared OkHttp client with the given user agent and passes it to setMediaSource. It
 * keeps no per-playback state, so clear has nothing to undo.
 */
package com.syrevo.android.reddit.browser.video;

import android.content.Context;
import android.net.Uri;

import com.syrevo.android.reddit.http.HttpClientProvider;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;

public class UriPlaybackHost implements PlaybackHost {

    private final Context context;
    private final String userAgent;
    private final Uri uri;

    public UriPlaybackHost(Context context, String userAgent, Uri uri) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
    }

    /**
     * Hands the player a progressive media source for the uri; the player builds the renderers.
     */
    @Override
    public void preparePlayer(VideoPlayer player) {
        // A fresh factory and source are built on every call, so each re-prepare from VideoPlayer
        // starts from a new source.
        OkHttpDataSource.Factory dataSource = new OkHttpDataSource.Factory(HttpClientProvider.getClient())
                .setUserAgent(userAgent);
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSource)
                .createMediaSource(MediaItem.fromUri(uri));
        player.setMediaSource(mediaSource);
    }

    @Override
    public void clear() {
        // nothing
    }

}
