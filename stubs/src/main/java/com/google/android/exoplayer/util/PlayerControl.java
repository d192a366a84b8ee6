// Stand-in for ExoPlayer 1's PlayerControl (ExoPlayer 1 is not served, and ExoPlayer 2 has no such
// class): a plain MediaController.MediaPlayerControl over an ExoPlayer 2 Player.
package com.google.android.exoplayer.util;

import android.widget.MediaController;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;

public class PlayerControl implements MediaController.MediaPlayerControl {

    private final Player player;

    public PlayerControl(Player player) {
        this.player = player;
    }

    @Override
    public void start() {
        player.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        player.setPlayWhenReady(false);
    }

    @Override
    public int getDuration() {
        long duration = player.getDuration();
        return duration == C.TIME_UNSET ? -1 : (int) duration;
    }

    @Override
    public int getCurrentPosition() {
        return (int) player.getCurrentPosition();
    }

    @Override
    public void seekTo(int timeMillis) {
        player.seekTo(timeMillis);
    }

    @Override
    public boolean isPlaying() {
        return player.getPlayWhenReady();
    }

    @Override
    public int getBufferPercentage() {
        return player.getBufferedPercentage();
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        // Always gives 0. ExoPlayer 1's PlayerControl throws UnsupportedOperationException here.
        return 0;
    }
}
