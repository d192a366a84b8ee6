package com.syrevo.android.reddit.browser.video;

import android.media.MediaCodec;
import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer.a.h;
import com.google.android.exoplayer.aa;
import com.google.android.exoplayer.aj;
import com.google.android.exoplayer.e_2;
import com.google.android.exoplayer.f_2;
import com.google.android.exoplayer.g.m;
import com.google.android.exoplayer.g_2;
import com.google.android.exoplayer.i;
import com.google.android.exoplayer.j;
import com.google.android.exoplayer.o;
import com.google.android.exoplayer.q;
import com.google.android.exoplayer.r;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wraps the player. It keeps its own playback state, fans state, error and size changes out to
 * PlayerStateListeners, and forwards event callbacks to the optional event and codec listeners.
 */
public class VideoPlayer implements aa, com.google.android.exoplayer.f.d, j, o {

    /**
     * getPlaybackState compares STATE_IDLE with the player's own state and can return that state,
     * so these values must match the player's state numbering.
     */
    private static final int STATE_IDLE = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_READY = 3;

    private final PlaybackHost host;
    private final g_2 player;
    private final m tracker;
    private final Handler handler;
    /**
     * Copy-on-write lets listeners be added while a notification loop is iterating.
     */
    private final CopyOnWriteArrayList<PlayerStateListener> listeners;

    /**
     * reportedState is the last state sent to listeners; playbackState is this wrapper's own
     * state.
     */
    private int reportedState;
    private int playbackState;
    private aj primaryRenderer;
    private Surface surface;
    private boolean playWhenReady;
    private com.google.android.exoplayer.b_2 primaryTrack;
    private com.google.android.exoplayer.b.a_2 codecCounters;
    private com.google.android.exoplayer.f.c_2 mediaSource;
    private PlaybackEventListener eventListener;
    private MediaEventListener codecListener;

    public VideoPlayer(PlaybackHost host) {
        this.host = host;
        player = i.a(4, 1000, 5000);
        player.a(this);
        tracker = new m(player);

        handler = new Handler();
        listeners = new CopyOnWriteArrayList<>();

        reportedState = STATE_IDLE;
        playbackState = STATE_IDLE;

        player.a(2, -1);
    }

    public m getTracker() {
        return tracker;
    }

    public void addListener(PlayerStateListener listener) {
        listeners.add(listener);
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        updateRenderers(false);
    }

    public void clearSurface() {
        this.surface = null;
        updateRenderers(true);
    }

    /**
     * Drops the renderer and reports PREPARING, then asks the host to prepare again.
     * UriPlaybackHost calls setRenderers synchronously, which moves the state to READY.
     */
    public void stop() {
        // player.c() is only called once renderers have been set.
        if (playbackState == STATE_READY) {
            player.c();
        }
        host.clear();
        codecCounters = null;
        primaryRenderer = null;
        playbackState = STATE_PREPARING;
        notifyStateChanged();
        host.preparePlayer(this);
    }

    /**
     * renderers needs at least 4 slots, and null slots get an e_2. primaryTrack comes from slot 0
     * if it is a q, else from slot 1, else it is null.
     */
    void setRenderers(aj[] renderers, com.google.android.exoplayer.f.c_2 mediaSource) {
        for (int i = 0; i < 4; i++) {
            if (renderers[i] == null) {
                // Fill empty renderer slots.
                renderers[i] = new e_2();
            }
        }
        primaryRenderer = renderers[0];
        primaryTrack = primaryRenderer instanceof q
                ? ((q) primaryRenderer).a
                : (renderers[1] instanceof q ? ((q) renderers[1]).a : null);
        this.mediaSource = mediaSource;
        // The stored surface goes to the new primary renderer before the renderers are handed to
        // the player.
        updateRenderers(false);
        player.a(renderers);
        playbackState = STATE_READY;
    }

    // User control

    public void setPlayWhenReady(boolean playWhenReady) {
        player.a(playWhenReady);
    }

    public void seekTo(long positionMs) {
        player.a(positionMs);
    }

    /**
     * Sends no state notification and leaves reportedState unchanged.
     */
    public void reset() {
        host.clear();
        playbackState = STATE_IDLE;
        surface = null;
        player.d();
    }

    // Accessors
    public int getPlaybackState() {
        // While preparing, the player's state is ignored. Once READY, a player still at idle is
        // shown as preparing, so own 3 with player 1 gives 2.
        if (playbackState == STATE_PREPARING) {
            return STATE_PREPARING;
        }
        int playerState = player.a();
        return playbackState == STATE_READY && playerState == STATE_IDLE ? STATE_PREPARING
                : playerState;
    }

    public long getCurrentPosition() {
        return player.f();
    }

    /* package */ Handler getHandler() {
        return handler;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        notifyStateChanged();
    }

    @Override
    public void onPlayerError(f_2 exception) {
        // Idle after an error until stop() prepares again.
        playbackState = STATE_IDLE;
        for (PlayerStateListener listener : listeners) {
            listener.onError(exception);
        }
    }

    @Override
    public void a(int width, int height, int unappliedRotationDegrees,
            float pixelWidthHeightRatio) {
        for (PlayerStateListener listener : listeners) {
            listener.onVideoSizeChanged(width, height, unappliedRotationDegrees,
                    pixelWidthHeightRatio);
        }
    }

    @Override
    public void onPlayWhenReadyCommitted() {}

    @Override
    public void b(Surface surface) {}

    @Override
    public void a(int count, long elapsed) {
        if (eventListener != null) {
            eventListener.onDroppedFrames(count, elapsed);
        }
    }

    @Override
    public void a(int level, long bufferedDuration,
            long currentPlaybackPosition) {
        if (eventListener != null) {
            eventListener.onBufferingUpdate(level, bufferedDuration, currentPlaybackPosition);
        }
    }

    @Override
    public void a(r format) {
        if (codecListener != null) {
            codecListener.onVideoFormatChanged(format);
        }
    }

    @Override
    public void a(com.google.android.exoplayer.a.f decoderCounters) {
        if (codecListener != null) {
            codecListener.onDecoderCountersUpdated(decoderCounters);
        }
    }

    @Override
    public void a(h decoderInfo) {
        if (codecListener != null) {
            codecListener.onDecoderInitialized(decoderInfo);
        }
    }

    @Override
    public void b(int type, long mediaStartTimeMs, long mediaEndTimeMs) {
        if (codecListener != null) {
            codecListener.onLoadCompleted(type, mediaStartTimeMs, mediaEndTimeMs);
        }
    }

    @Override
    public void a(MediaCodec.CryptoException e) {
        if (codecListener != null) {
            codecListener.onCryptoError(e);
        }
    }

    @Override
    public void a(String decoderName, long initializedTimestampMs,
            long initializationDurationMs) {
        if (eventListener != null) {
            eventListener.onDecoderInitialized(decoderName, initializedTimestampMs,
                    initializationDurationMs);
        }
    }

    // Internal methods

    private void notifyStateChanged() {
        // Listeners hear only when playWhenReady or the computed state differs from the last
        // reported pair, so repeats are suppressed.
        boolean playWhenReady = player.b();
        int playbackState = getPlaybackState();
        if (this.playWhenReady != playWhenReady || this.reportedState != playbackState) {
            for (PlayerStateListener listener : listeners) {
                listener.onStateChanged(playWhenReady, playbackState);
            }
            this.playWhenReady = playWhenReady;
            this.reportedState = playbackState;
        }
    }

    /**
     * clearSurface passes true; setSurface and setRenderers pass false. With no primary renderer
     * the surface is only stored and is applied later in setRenderers.
     */
    private void updateRenderers(boolean blocking) {
        if (primaryRenderer != null) {
            if (blocking) {
                player.b(primaryRenderer, 1, surface);
            } else {
                player.a(primaryRenderer, 1, surface);
            }
        }
    }

}
