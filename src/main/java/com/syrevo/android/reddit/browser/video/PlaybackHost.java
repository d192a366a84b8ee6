package com.syrevo.android.reddit.browser.video;

/**
 * Supplies renderers to a VideoPlayer, which stays PREPARING until setRenderers is called. clear
 * runs before each re-prepare and on reset.
 */
public interface PlaybackHost {

    void clear();

    void preparePlayer(VideoPlayer player);
}
