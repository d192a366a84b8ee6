/*
 * Wraps an ExoPlayer for one PlaybackHost and turns its callbacks into the app's three listener
 * interfaces. prepare reports PREPARING and asks the host for media. The host answers through
 * setMediaSource, which passes on the stored surface, prepares ExoPlayer and marks the wrapper
 * READY. State changes reach PlayerStateListeners only when play-when-ready or the merged playback
 * state differs from the last report, and errors drop the wrapper back to IDLE.
 */
package com.syrevo.android.reddit.browser.video;

import android.media.MediaCodec;
import android.os.Handler;
import android.view.Surface;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.google.android.exoplayer.util.PlayerControl;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;

import java.util.concurrent.CopyOnWriteArrayList;

public class VideoPlayer implements Player.Listener, AnalyticsListener {

    /**
     * getPlaybackState mixes these with ExoPlayer's raw states and compares the player's state
     * against STATE_IDLE, so they share the numbers of ExoPlayer's idle, buffering and ready
     * states.
     */
    private static final int STATE_IDLE = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_READY = 3;

    private final PlaybackHost host;
    private final ExoPlayer player;
    private final PlayerControl tracker;
    private final Handler handler;
    /**
     * A copy-on-write list lets listeners be added while a notification loop runs; each loop walks
     * a snapshot.
     */
    private final CopyOnWriteArrayList<PlayerStateListener> listeners;

    /**
     * reportedState is the last state sent to listeners. playbackState is this wrapper's own
     * phase, which getPlaybackState merges with ExoPlayer's state.
     */
    private int reportedState;
    private int playbackState;
    private boolean hasMediaSource;
    private Surface surface;
    private boolean playWhenReady;
    private DecoderCounters codecCounters;
    private MediaSource mediaSource;
    private PlaybackEventListener eventListener;
    private MediaEventListener codecListener;

    public VideoPlayer(PlaybackHost host) {
        this.host = host;
        player = new ExoPlayer.Builder(RedditIsFunApplication.getAppContext()).build();
        player.addListener(this);
        player.addAnalyticsListener(this);
        tracker = new PlayerControl(player);

        // new Handler() binds to the constructing thread's Looper, so the constructor must run on
        // a thread that has one.
        handler = new Handler();
        listeners = new CopyOnWriteArrayList<>();

        reportedState = STATE_IDLE;
        playbackState = STATE_IDLE;

        // No text track is shown.
        player.setTrackSelectionParameters(new TrackSelectionParameters.Builder(RedditIsFunApplication.getAppContext())
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                .build());
    }

    public PlayerControl getTracker() {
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
     * Drops the media source and reports PREPARING, then asks the host to prepare again.
     * UriPlaybackHost calls setMediaSource synchronously, which moves the state to READY.
     */
    public void prepare() {
        // player.stop() is only called once a media source has been set.
        if (playbackState == STATE_READY) {
            player.stop();
        }
        // The host is cleared first. Listeners are then told PREPARING before the host is asked
        // for media, so they see PREPARING even when setMediaSource runs inside preparePlayer.
        host.clear();
        codecCounters = null;
        hasMediaSource = false;
        playbackState = STATE_PREPARING;
        notifyStateChanged();
        host.preparePlayer(this);
    }

    /**
     * The player builds its own renderers for the media source.
     */
    void setMediaSource(MediaSource mediaSource) {
        hasMediaSource = true;
        this.mediaSource = mediaSource;
        // The stored surface goes to the player before the media source is prepared.
        updateRenderers(false);
        // false keeps the current position instead of resetting it; prepare then starts loading.
        player.setMediaSource(mediaSource, false);
        player.prepare();
        // READY here means a source was handed over; getPlaybackState still reports PREPARING
        // while ExoPlayer itself is idle.
        playbackState = STATE_READY;
    }

    // User control

    public void setPlayWhenReady(boolean playWhenReady) {
        // No notification is sent here; listeners hear of the change through onPlayerStateChanged.
        player.setPlayWhenReady(playWhenReady);
    }

    /**
     * 0 silences the audio, 1 plays it at full volume.
     */
    public void setVolume(float volume) {
        player.setVolume(volume);
    }

    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    public void reset() {
        // Unlike prepare, this also forgets the surface and releases the ExoPlayer instead of
        // stopping it.
        host.clear();
        playbackState = STATE_IDLE;
        surface = null;
        player.release();
    }

    // Accessors
    public int getPlaybackState() {
        // Example: after prepare and before setMediaSource the answer is PREPARING (2). Once
        // READY, an ExoPlayer that is still idle (1) also reads as PREPARING. Otherwise
        // ExoPlayer's own state is returned, such as ready or ended.
        if (playbackState == STATE_PREPARING) {
            return STATE_PREPARING;
        }
        int playerState = player.getPlaybackState();
        return playbackState == STATE_READY && playerState == STATE_IDLE ? STATE_PREPARING
                : playerState;
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    /* package */ Handler getHandler() {
        return handler;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        // The arguments are ignored; notifyStateChanged re-reads both values from the player and
        // the wrapper.
        notifyStateChanged();
    }

    @Override
    public void onPlayerError(PlaybackException exception) {
        // An error only resets the wrapper's phase, so the next prepare skips player.stop();
        // listeners get onError but not onStateChanged.
        playbackState = STATE_IDLE;
        for (PlayerStateListener listener : listeners) {
            listener.onError(exception);
        }
    }

    @Override
    public void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees,
            float pixelWidthHeightRatio) {
        for (PlayerStateListener listener : listeners) {
            listener.onVideoSizeChanged(width, height, unappliedRotationDegrees,
                    pixelWidthHeightRatio);
        }
    }

    public void onPlayWhenReadyCommitted() {}

    @Override
    public void onRenderedFirstFrame(EventTime eventTime, Object output, long renderTimeMs) {}

    @Override
    public void onDroppedVideoFrames(EventTime eventTime, int count, long elapsed) {
        // These analytics callbacks are forwarded only when the matching listener field is set,
        // and are dropped otherwise.
        if (eventListener != null) {
            eventListener.onDroppedFrames(count, elapsed);
        }
    }

    @Override
    public void onBandwidthEstimate(EventTime eventTime, int level, long bufferedDuration,
            long currentPlaybackPosition) {
        if (eventListener != null) {
            eventListener.onBufferingUpdate(level, bufferedDuration, currentPlaybackPosition);
        }
    }

    @Override
    public void onVideoInputFormatChanged(EventTime eventTime, Format format, DecoderReuseEvaluation decoderReuseEvaluation) {
        if (codecListener != null) {
            codecListener.onVideoFormatChanged(format);
        }
    }

    @Override
    public void onVideoEnabled(EventTime eventTime, DecoderCounters decoderCounters) {
        if (codecListener != null) {
            codecListener.onDecoderCountersUpdated(decoderCounters);
        }
    }

    public void onDecoderInfo(MediaCodecInfo decoderInfo) {
        if (codecListener != null) {
            codecListener.onDecoderInitialized(decoderInfo);
        }
    }

    @Override
    public void onLoadCompleted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        if (codecListener != null) {
            codecListener.onLoadCompleted(mediaLoadData.dataType, mediaLoadData.mediaStartTimeMs, mediaLoadData.mediaEndTimeMs);
        }
    }

    @Override
    public void onVideoCodecError(EventTime eventTime, Exception e) {
        // Only crypto exceptions reach the codec listener; other codec errors are not forwarded.
        if (codecListener != null && e instanceof MediaCodec.CryptoException) {
            codecListener.onCryptoError((MediaCodec.CryptoException) e);
        }
    }

    @Override
    public void onVideoDecoderInitialized(EventTime eventTime, String decoderName, long initializedTimestampMs,
            long initializationDurationMs) {
        if (eventListener != null) {
            eventListener.onDecoderInitialized(decoderName, initializedTimestampMs,
                    initializationDurationMs);
        }
    }

    // Internal methods

    private void notifyStateChanged() {
        boolean playWhenReady = player.getPlayWhenReady();
        int playbackState = getPlaybackState();
        // Listeners are called only on a change; for example, (true, 3) after a reported (true, 3)
        // sends nothing. The stored pair is updated after all listeners have run.
        if (this.playWhenReady != playWhenReady || this.reportedState != playbackState) {
            for (PlayerStateListener listener : listeners) {
                listener.onStateChanged(playWhenReady, playbackState);
            }
            this.playWhenReady = playWhenReady;
            this.reportedState = playbackState;
        }
    }

    /**
     * clearSurface passes true; setSurface and setMediaSource pass false. With no media source
     * the surface is only stored and is applied later in setMediaSource.
     */
    private void updateRenderers(boolean blocking) {
        if (hasMediaSource) {
            if (blocking) {
                // true detaches any surface from the player instead of setting the stored one.
                player.clearVideoSurface();
            } else {
                player.setVideoSurface(surface);
            }
        }
    }

}
