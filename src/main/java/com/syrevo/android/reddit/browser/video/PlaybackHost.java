package com.syrevo.android.reddit.browser.video;

/**
 * Supplies media to a VideoPlayer, which stays PREPARING until setMediaSource is called. clear
 * runs before each re-prepare and on reset.
 */
public interface PlaybackHost {

    void clear();

    void preparePlayer(VideoPlayer player);
}
