package com.syrevo.android.reddit.browser.video;

import android.content.Context;
import android.net.Uri;

import com.syrevo.android.reddit.http.HttpClientProvider;
import com.google.android.exoplayer.aj;
import com.google.android.exoplayer.f.g;
import com.google.android.exoplayer.f.h;
import com.google.android.exoplayer.p;
import com.google.android.exoplayer.z;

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
     * Only slot 0 is filled here, and setRenderers fills the other three. The video renderer
     * reports back to the player on the player's handler.
     */
    @Override
    public void preparePlayer(VideoPlayer player) {
        g allocator = new g(65536);
        h mediaSource = new h(player.getHandler(), null);
        // Uses the shared HTTP client with the given user agent.
        com.google.android.exoplayer.d.a.a_2 dataSource = new com.google.android.exoplayer.d.a.a_2(HttpClientProvider.getClient(),
                userAgent, null);
        com.google.android.exoplayer.e.h sampleSource = new com.google.android.exoplayer.e.h(uri, dataSource, allocator, 16777216);
        z videoRenderer = new z(context, sampleSource, p.a,
                1, 5000L, player.getHandler(), player, 50);
        aj[] renderers = new aj[4];
        renderers[0] = videoRenderer;
        player.setRenderers(renderers, mediaSource);
    }

    /**
     * Nothing to release, because every prepare builds new objects.
     */
    @Override
    public void clear() {
        // nothing
    }

}
