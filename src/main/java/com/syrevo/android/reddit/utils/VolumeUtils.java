package com.syrevo.android.reddit.utils;

import android.media.AudioManager;

public class VolumeUtils {

    /** One step up on the media volume, showing the system's volume bar. */
    public static void raiseVolume(AudioManager audioManager) {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    }

    /** One step down on the media volume, showing the system's volume bar. */
    public static void lowerVolume(AudioManager audioManager) {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }
}
