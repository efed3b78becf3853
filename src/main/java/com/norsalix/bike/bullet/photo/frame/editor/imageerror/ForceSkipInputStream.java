/*
 * Makes skip keep going until n bytes are passed or the stream ends.
 */
package com.norsalix.bike.bullet.photo.frame.editor.imageerror;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ForceSkipInputStream extends FilterInputStream {
    public ForceSkipInputStream(InputStream in) {
        super(in);
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = 0L;
        while (skipped < n) {
            long skip = in.skip(n - skipped);
            // A zero skip is replaced by reading one byte; e.g. n = 5 with the wrapped skip giving
            // 3 then 0 reads one byte, then asks for the last one.
            if (skip == 0L) {
                if (read() < 0) {
                    break;
                }
                skip = 1L;
            }
            skipped += skip;
        }
        return skipped;
    }
}
