/*
 * Wraps a stream and counts the bytes that pass through reads and skips. After each positive count
 * it fires a "totalNumBytesRead" property change carrying the old and new totals. HttpAsyncTask
 * registers itself as the listener and turns these events into progress updates. Mark and reset
 * are refused, so each byte read is counted once.
 */
package com.syrevo.android.reddit.http;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ProgressInputStream extends FilterInputStream {

    private final PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);
    /**
     * volatile, so a read of the total from another thread sees the latest written value.
     */
    private volatile long bytesRead;
    private final long contentLength;

    public ProgressInputStream(InputStream in, long contentLength) {
        super(in);
        this.contentLength = contentLength;
    }

    public void addProgressListener(PropertyChangeListener listener) {
        propertySupport.addPropertyChangeListener(listener);
    }

    @Override
    public int read() throws IOException {
        final int b = super.read();
        if (b != -1) {
            // A single-byte read counts 1 unless it hit the end of the stream (-1).
            trackBytesRead(1);
        }
        return b;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        // Goes through the three-argument read, so the bytes are counted there exactly once.
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        // -1 at end of stream and 0 pass through trackBytesRead unchanged and fire no event.
        return (int) trackBytesRead(super.read(buffer, byteOffset, byteCount));
    }

    @Override
    public long skip(long byteCount) throws IOException {
        return trackBytesRead(super.skip(byteCount));
    }

    @Override
    public void mark(int readlimit) {
        // Rewinding would re-read bytes already counted and push the total past what was actually
        // consumed.
        throw new UnsupportedOperationException();
    }

    @Override
    public void reset() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    private long trackBytesRead(long bytesRead) {
        // Zero and negative values (end of stream) are returned as they are, without changing the
        // total or notifying listeners.
        if (bytesRead <= 0) {
            return bytesRead;
        }
        final long oldBytesRead = this.bytesRead;
        this.bytesRead += bytesRead;
        // Listeners are called synchronously on the reading thread; e.g. a 4096-byte read after
        // 8192 bytes fires 8192 to 12288.
        propertySupport.firePropertyChange("totalNumBytesRead", oldBytesRead, this.bytesRead);
        return bytesRead;
    }
}
