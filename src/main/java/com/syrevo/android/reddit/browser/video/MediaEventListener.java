package com.syrevo.android.reddit.browser.video;

import android.media.MediaCodec;

import com.google.android.exoplayer.a.h;
import com.google.android.exoplayer.r;

/**
 * Receiver of codec and load events. Each event is forwarded only while a listener is set.
 */
public interface MediaEventListener {

    void onLoadCompleted(int type, long mediaStartTimeMs, long mediaEndTimeMs);

    void onCryptoError(MediaCodec.CryptoException e);

    void onDecoderCountersUpdated(com.google.android.exoplayer.a.f counters);

    void onDecoderInitialized(h decoderInfo);

    void onVideoFormatChanged(r format);
}
