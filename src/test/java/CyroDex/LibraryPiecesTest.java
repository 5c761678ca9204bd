/*
 * Unit checks for small standalone helpers: string functions called through evaluate(value, args),
 * a most-frequent-value aggregate, character and byte large-object wrappers, a resizable key/value
 * list and an array formatter. Each test builds its object directly and asserts results or exact
 * error messages, so no connection or shared state is involved.
 */
package CyroDex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.Reader;
import java.sql.Blob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import javax.sql.rowset.serial.SerialBlob;
import org.junit.jupiter.api.Test;

class LibraryPiecesTest {
    @Test
    void capitalize() throws Exception {
        CapitalizeFunction f = new CapitalizeFunction();
        // Only a leading letter is upper-cased: an empty string and a string starting with a digit
        // come back unchanged.
        assertEquals("Hello", f.evaluate("hello", new String[0]));
        assertEquals("", f.evaluate("", new String[0]));
        assertEquals("1abc", f.evaluate("1abc", new String[0]));
    }

    @Test
    void fileNameCutsAtEitherSeparator() throws Exception {
        FileNameFunction f = new FileNameFunction();
        // Both '/' and '\\' count as separators, and a path ending in '..' gives an empty name
        // rather than '..'.
        assertEquals("c.txt", f.evaluate("/a/b/c.txt", null));
        assertEquals("x.txt", f.evaluate("C:\\dir\\x.txt", null));
        assertEquals("", f.evaluate("/a/b/..", null));
    }

    @Test
    void escape() throws Exception {
        EscapeFunction f = new EscapeFunction();
        // The arguments are the character to escape and the prefix to put before it, so "it's"
        // becomes it\'s.
        assertEquals("it\\'s", f.evaluate("it's", new String[] {"'", "\\"}));
        // One argument instead of two is rejected with code ESCAPE and a message naming the
        // function.
        FunctionException e = assertThrows(FunctionException.class, () -> f.evaluate("it's", new String[] {"'"}));
        assertEquals("ESCAPE", e.getCode());
        assertEquals("You passed an incorrect number of arguments to ESCAPE", e.getMessage());
    }

    @Test
    void mode() throws Exception {
        ModeAggregate m = new ModeAggregate();
        // '3' occurs twice and wins, but when every value ties at one occurrence the result is an
        // empty string.
        assertEquals("3", m.nthMostFrequent(new String[] {"3", "3", "5"}, null));
        assertEquals("", m.nthMostFrequent(new String[] {"3", "4", "5"}, null));
    }

    @Test
    void clob() throws Exception {
        CharArrayClob clob = new CharArrayClob("hello world".toCharArray());
        // Positions are 1-based: position 7 of "hello world" is 'w', so five characters give
        // "world".
        assertEquals("world", clob.getSubString(7, 5));
        char[] buf = new char[10];
        Reader r = clob.getCharacterStream(1, 5);
        assertEquals(5, r.read(buf));
        // The stream opened for positions 1 to 5 ends after those five characters.
        assertEquals(-1, r.read());
        assertEquals("hello world", new String(clob.getAsciiStream().readAllBytes(), "US-ASCII"));
        // Position 0 is below the 1-based range, and the message gives the full length 11 as the
        // upper bound.
        SQLException e = assertThrows(SQLException.class, () -> clob.getSubString(0, 1));
        assertEquals("Index out of range: The 'pos' must be between 1 and 11.", e.getMessage());
        // From position 8 only four characters remain, so a length of 5 overruns and is rejected.
        e = assertThrows(SQLException.class, () -> clob.getSubString(8, 5));
        assertEquals("Length out of range: The 'length' must be less than 11.", e.getMessage());
    }

    @Test
    void blobCappedAtLimit() throws Exception {
        // A 20-byte blob with limit 10 reports length 10, streams 10 bytes and returns 10 even
        // when getBytes asks for 20; writes are refused.
        Blob blob = new LimitedBlob(new SerialBlob(new byte[20]), 10);
        assertEquals(10, blob.length());
        assertEquals(10, blob.getBinaryStream().readAllBytes().length);
        assertEquals(10, blob.getBytes(1, 20).length);
        assertThrows(SQLFeatureNotSupportedException.class, () -> blob.setBytes(1, new byte[1]));
    }

    @Test
    void namespaceListResizeAndOutOfRange() {
        NamespaceList list = new NamespaceList();
        list.add("k", "v");
        // Resizing pads the single entry to three: index 2 holds a null key, while out-of-range
        // indexes such as 3 and -1 read as empty strings.
        list.resize(3);
        assertEquals(3, list.size());
        assertNull(list.getKey(2));
        assertEquals("", list.getKey(3));
        assertEquals("", list.getValue(-1));
        // setValue past the end is ignored, so the first value is still "v"; after resize(0) the
        // first key reads as an empty string.
        list.setValue(5, "x");
        assertEquals("v", list.getFirstValue());
        list.resize(0);
        assertEquals("", list.getFirstKey());
    }

    @Test
    void debugTraceFormat() {
        // A null array prints as "null", and a null element prints as "null" in its place.
        assertEquals("null", DebugTrace.format(null));
        assertEquals("[]", DebugTrace.format(new Object[0]));
        assertEquals("[a, null, 1]", DebugTrace.format(new Object[] {"a", null, 1}));
    }
}
