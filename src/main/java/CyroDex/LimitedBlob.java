/*
 * Wraps a Blob so that reads never go past a byte cap. length reports the smaller of the source
 * length and the cap, and getBytes counts the bytes it hands out across calls. Streams are wrapped
 * in LimitedInputStream with the same cap, while writing and searching throw not-supported errors.
 */
package CyroDex;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

public class LimitedBlob implements Blob {

    private Blob source = null;
    private int maxLength = 0;
    /**
     * Running total of bytes returned by getBytes, kept across every call so the cap applies to
     * the blob as a whole rather than to each request.
     */
    private int bytesRead = 0;

    public LimitedBlob(Blob source, int maxLength) {
        this.source = source;
        this.maxLength = maxLength;
        this.bytesRead = 0;
    }

    @Override
    public long length() throws SQLException {

        return (source.length() > maxLength) ? maxLength : source.length();
    }

    @Override
    public byte[] getBytes(long pos, int length) throws SQLException {
        // Example with a cap of 100: after 80 bytes have been read, a request for 30 takes the
        // else branch. It fetches only the remaining 20 from pos and pins bytesRead at 100.
        if (bytesRead + length <= maxLength) {
            byte[] bytes = source.getBytes(pos, length);
            bytesRead += length;
            return bytes;
        } else {
            int remaining = maxLength - bytesRead;
            byte[] bytes = source.getBytes(pos, remaining);
            bytesRead = maxLength;
            return bytes;
        }
    }

    @Override
    public InputStream getBinaryStream() throws SQLException {
        // The source stream must be a ByteArrayInputStream, since it is cast before being wrapped
        // with the cap.
        return new LimitedInputStream((ByteArrayInputStream) source.getBinaryStream(), maxLength);
    }

    @Override
    public long position(byte[] pattern, long start) throws SQLException {
        throw ConnectionUtils.notSupported("position() is not supported.");
    }

    @Override
    public long position(Blob pattern, long start) throws SQLException {
        throw ConnectionUtils.notSupported("position() is not supported.");
    }

    @Override
    public int setBytes(long pos, byte[] bytes) throws SQLException {
        throw ConnectionUtils.notSupported("setBytes() is not supported.");
    }

    @Override
    public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
        throw ConnectionUtils.notSupported("setBytes() is not supported.");
    }

    @Override
    public OutputStream setBinaryStream(long pos) throws SQLException {
        throw ConnectionUtils.notSupported("setBinaryStream() is not supported.");
    }

    @Override
    public void truncate(long len) throws SQLException {
        // Only the cap changes; the source blob and the bytesRead total stay as they are.
        maxLength = (int) len;
    }

    @Override
    public void free() throws SQLException {

    }

    @Override
    public InputStream getBinaryStream(long pos, long len) throws SQLException {
        return new LimitedInputStream((ByteArrayInputStream) source.getBinaryStream(pos, len), maxLength);
    }
}
