/*
 * Exposes a char array as a read-only JDBC Clob. Length, substring, character-reader and
 * ASCII-stream calls read the array directly, while both position searches and every write or
 * truncate method throw a SQLException. Positions follow the JDBC one-based convention.
 * getSubString and the ranged getCharacterStream pass them through checkRange, which turns them
 * into zero-based array offsets and rejects out-of-range requests before the array is touched.
 */
package CyroDex;

import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * A Clob for char array.
 */
class CharArrayClob implements Clob {
    /**
     * The constructor stores the caller's array reference without copying it, so later changes to
     * that array show through this Clob.
     */
    private char[] chars;

    /**
     * Creates a Clob backed by the given characters.
     *
     * @param chars The characters.
     */
    public CharArrayClob(char[] chars) {
        this.chars = chars;
    }

    @Override
    public long length()
            throws SQLException {
        return chars.length;
    }

    @Override
    public String getSubString(long pos, int length)
            throws SQLException {
        checkRange(pos, length);
        // pos is one-based, so pos 1 is offset 0; for "abcde", pos 3 with length 2 returns "cd".
        return new String(chars, (int) pos - 1, length);
    }

    @Override
    public Reader getCharacterStream()
            throws SQLException {
        return new CharArrayReader(chars);
    }

    @Override
    public InputStream getAsciiStream()
            throws SQLException {
        // The bytes come from StringUtils.toBytes; if that conversion throws, the method returns
        // null instead of throwing a SQLException.
        String result = new String(chars);

        try {
            return new ByteArrayInputStream(StringUtils.toBytes(result));
        } catch (Exception err) {
            return null;
        }
    }

    @Override
    public long position(String searchStr, long start)
            throws SQLException {
        throw ConnectionUtils.toSQLException(new Exception("position() is not supported."));
    }

    @Override
    public long position(Clob clob, long start)
            throws SQLException {
        throw ConnectionUtils.toSQLException(new Exception("position() is not supported."));
    }

    @Override
    public int setString(long pos, String str)
            throws SQLException {
        throw ConnectionUtils.toSQLException(new Exception("setString() is not supported."));
    }

    @Override
    public int setString(long pos, String str, int offset, int len)
            throws SQLException {
        throw ConnectionUtils.toSQLException(new Exception("setString() is not supported."));
    }

    @Override
    public OutputStream setAsciiStream(long pos)
            throws SQLException {
        throw ConnectionUtils.toSQLException(new Exception("setAsciiStream() is not supported."));
    }

    @Override
    public Writer setCharacterStream(long pos)
            throws SQLException {
        throw ConnectionUtils.toSQLException(new Exception("setCharacterStream() is not supported."));
    }

    @Override
    public void truncate(long len)
            throws SQLException {
        throw ConnectionUtils.toSQLException(new Exception("truncate() is not supported."));
    }

    @Override
    public void free()
            throws SQLException {
        // No need to do anything
    }

    @Override
    public Reader getCharacterStream(long pos, long length)
            throws SQLException {
        checkRange(pos, length);
        // The length is cast to int only after checkRange has bounded it by the array size.
        return new CharArrayReader(chars, (int) pos - 1, (int) length);
    }

    /**
     * Checks the range.
     *
     * @param pos    The one-based start position.
     * @param length The length.
     */
    private void checkRange(long pos, long length)
            throws SQLException {
        // Turns the one-based pos into a zero-based start; start may equal chars.length, which
        // allows an empty range just past the last character.
        int start = (int) pos - 1;

        // Start is zero relative
        if (start < 0 ||
                start > chars.length) {
            // The message gives the valid pos range as 1 through length().
            throw ConnectionUtils.toSQLException(new Exception(Messages.format(
                    "{0} out of range: The '{1}' must be between {2} and {3}.",
                    "Index",
                    "pos",
                    1,
                    length())));
        }

        // Length is not zero relative
        if ((start + length) >
                chars.length) {
            // Rejects ranges that run past the end: with 5 chars, pos 4 gives start 3, so length 3
            // fails (3 + 3 > 5) while length 2 passes.
            throw ConnectionUtils.toSQLException(new Exception(Messages.format(
                    "{0} out of range: The '{1}' must be less than {2}.",
                    "Length",
                    "length",
                    chars.length)));
        }
    }
}
