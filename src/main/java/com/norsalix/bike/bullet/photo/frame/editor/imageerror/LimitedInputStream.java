/*
 * Wraps another stream and passes every read, skip, mark, reset and close straight through to it.
 * Only available() differs: it reports the count given to the constructor.
 */
package com.norsalix.bike.bullet.photo.frame.editor.imageerror;

import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends InputStream {
    private final InputStream wrapped;
    /**
     * Set once and never changed by reads or skips, so available() returns the same number for the
     * stream's whole life.
     */
    private final int length;

    public LimitedInputStream(InputStream wrapped, int length) {
        this.wrapped = wrapped;
        this.length = length;
    }

    public int available() {
        return length;
    }

    public void close() throws IOException {
        wrapped.close();
    }

    public void mark(int readlimit) {
        wrapped.mark(readlimit);
    }

    public boolean markSupported() {
        return wrapped.markSupported();
    }

    public int read() throws IOException {
        return wrapped.read();
    }

    public void reset() throws IOException {
        wrapped.reset();
    }

    public long skip(long byteCount) throws IOException {
        return wrapped.skip(byteCount);
    }

    public int read(byte buffer[]) throws IOException {
        return wrapped.read(buffer);
    }

    public int read(byte buffer[], int offset, int length) throws IOException {
        return wrapped.read(buffer, offset, length);
    }
}
