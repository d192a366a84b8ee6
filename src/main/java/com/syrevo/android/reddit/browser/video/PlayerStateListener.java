/*
 * Gets VideoPlayer's video size changes, playback errors and deduplicated play-when-ready and
 * state changes.
 */
package com.syrevo.android.reddit.browser.video;

public interface PlayerStateListener {

    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    void onError(Exception exception);

    void onStateChanged(boolean playWhenReady, int playbackState);
}
