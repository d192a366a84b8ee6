/*
 * Receives the codec and loading callbacks that VideoPlayer forwards when this listener is
 * present: finished loads with their media time range, crypto errors, decoder counters, decoder
 * info and format changes.
 */
package com.syrevo.android.reddit.browser.video;

import android.media.MediaCodec;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;

public interface MediaEventListener {

    void onLoadCompleted(int type, long mediaStartTimeMs, long mediaEndTimeMs);

    void onCryptoError(MediaCodec.CryptoException e);

    void onDecoderCountersUpdated(DecoderCounters counters);

    void onDecoderInitialized(MediaCodecInfo decoderInfo);

    void onVideoFormatChanged(Format format);
}
