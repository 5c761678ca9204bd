/*
 * Counts remaining down as bytes pass through and reports end of stream once it reaches zero,
 * whatever the wrapped stream still holds; closing this stream closes the wrapped one.
 */
package CyroDex;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that ends after at most limit bytes of the stream it reads.
 */
public class LimitedInputStream extends InputStream {
    private final InputStream in;
    private long remaining;

    public LimitedInputStream(InputStream in, long limit) {
        this.in = in;
        this.remaining = limit;
    }

    @Override
    public int read() throws IOException {
        if (remaining <= 0) {
            return -1;
        }
        int b = in.read();
        if (b >= 0) {
            remaining--;
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        // A zero-length read returns 0 even past the limit, as InputStream's contract asks.
        if (length == 0) {
            return 0;
        }
        if (remaining <= 0) {
            return -1;
        }
        // The minimum is at most length, so the cast fits: with length 100 and 30 remaining, only
        // 30 bytes are requested.
        int n = in.read(buffer, offset, (int) Math.min(length, remaining));
        if (n > 0) {
            remaining -= n;
        }
        return n;
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
