package com.syrevo.android.reddit.browser.youtube;

import android.content.Context;
import android.media.AudioManager;

/**
 * Whether the embedded YouTube player may play: it asks for the audio focus before playing, and
 * may play only while it holds it. Another app taking the focus stops the permission until the
 * next request.
 */
public class YouTubeHelper {

    private static boolean playbackAllowed;

    private static final AudioManager.OnAudioFocusChangeListener focusListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    playbackAllowed = focusChange == AudioManager.AUDIOFOCUS_GAIN;
                }
            };

    /**
     * Asks for the audio focus for playback; true when it was granted.
     */
    @SuppressWarnings("deprecation")
    public static boolean requestPlayback(Context context) {
        final AudioManager audioManager = (AudioManager) context.getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);
        playbackAllowed = audioManager != null && audioManager.requestAudioFocus(focusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        return playbackAllowed;
    }

    public static boolean isPlaybackAllowed() {
        return playbackAllowed;
    }
}
