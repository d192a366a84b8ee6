/*
 * Receives the dropped-frame counts, bandwidth-estimate values and decoder initialization timing
 * that VideoPlayer forwards.
 */
package com.syrevo.android.reddit.browser.video;

public interface PlaybackEventListener {

    void onDroppedFrames(int count, long elapsed);

    void onBufferingUpdate(int level, long bufferedDuration, long currentPlaybackPosition);

    void onDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);
}
