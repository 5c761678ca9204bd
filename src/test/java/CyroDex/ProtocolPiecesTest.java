/*
 * Checks protocol helpers: the digest authorization header built from credentials, request line
 * and server challenge, and the GOAWAY frame payload encoded as a variable-length integer. It also
 * covers a log relay that stops after being detached, parsing an equals condition from a tag, and
 * value equality and cloning of query options.
 */
package CyroDex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import org.junit.jupiter.api.Test;

class ProtocolPiecesTest {

    @Test
    void digestAuthAnswersRfc2617ExampleWithGivenCnonce() {
        DigestAuth auth = new DigestAuth();
        auth.setCredentials("Mufasa", "Circle Of Life");
        auth.setRequest("GET", "/dir/index.html", null);
        // The cnonce is fixed before the challenge is parsed so the response hash is repeatable;
        // the leading '*' is dropped, as the expected cnonce="0a4f113b" shows.
        auth.setCnonce("*0a4f113b");
        auth.parseChallenge("Digest realm=\"testrealm@host.com\", qop=\"auth,auth-int\", "
                + "nonce=\"dcd98b7102dd2f0e8b11d0f600bfb0c093\", opaque=\"5ccc069c403ebaf9f0171e9517f40e41\"");
        String header = auth.getAuthorization();
        // The challenge offers "auth,auth-int", and the header answers with plain auth and nonce
        // count 00000001.
        assertTrue(header.contains(", qop=\"auth\","), header);
        assertTrue(header.contains(", nc=00000001, cnonce=\"0a4f113b\""), header);
        assertTrue(header.contains(", response=\"6629fae49393a05397450978507c4ef1\""), header);
    }

    @Test
    void goawayPayloadRoundTripsAsQuicVarInt() {
        // Each id is at the edge of an encoding size: 4 and 63 fit one byte, 16383 needs two, and
        // 2^30 is past the four-byte range, so it takes eight.
        long[] ids = {4, 63, 16383, 1L << 30};
        int[] lengths = {1, 1, 2, 8};
        for (int i = 0; i < ids.length; i++) {
            VarIntBuffer buf = new VarIntBuffer();
            buf.writeVarInt(ids[i]);
            GoawayFrame frame = new GoawayFrame();
            frame.setPayload(buf.toBytes());
            // Reading and writing the payload again must give the same length, so the frame
            // re-encodes at the smallest size.
            frame.readPayload();
            frame.writePayload();
            assertEquals("[Http3.Goaway] Length(" + lengths[i] + "), PushId/StreamId(" + ids[i] + ")", frame.toString());
            assertEquals(lengths[i], frame.payload.length);
        }
        // RFC 9000 A.1 samples
        VarIntBuffer rfc = new VarIntBuffer(new byte[] {(byte) 0x9d, 0x7f, 0x3e, 0x7d, 0x7b, (byte) 0xbd});
        // The top two bits of 0x9d are 10, which selects four bytes; the 0x7b that follows starts
        // with 01, a two-byte value.
        assertEquals(494878333L, rfc.readVarInt());
        assertEquals(15293L, rfc.readVarInt());
    }

    @Test
    void kerberosLoggerRelaysUntilDetached() {
        List<String> lines = new ArrayList<>();
        // Messages gain a "[Kerberos] " prefix, and an empty category is reported as "Kerberos".
        KerberosLogger relay = new KerberosLogger(null, null, (level, message, category) -> lines.add(level + " " + message + " " + category));
        relay.logMessage(2, "ticket granted", "");
        relay.detachLogger();
        // Once detached, the relay drops messages instead of forwarding them.
        relay.logMessage(2, "dropped", "");
        assertEquals(List.of("2 [Kerberos] ticket granted Kerberos"), lines);
    }

    @Test
    void equalsConditionParsesTag() throws TagException {
        EqualsCondition cond = new EqualsCondition(new Tag("<rsb:equals attr=\"a\" value=\"b\" case=\"ignore\"/>"));
        // case="ignore" switches the operator to its case-insensitive form; an unknown attribute
        // or a missing value attribute throws TagException.
        assertEquals("equalsignorecase", cond.operator);
        assertEquals("rsb:equals", cond.getTagName());
        assertThrows(TagException.class, () -> new EqualsCondition(new Tag("<rsb:equals attr=\"a\" value=\"b\" colour=\"x\"/>")));
        assertThrows(TagException.class, () -> new EqualsCondition(new Tag("<rsb:equals attr=\"a\"/>")));
    }

    @Test
    void queryOptionsEqualityAndClone() throws CloneNotSupportedException {
        QueryOptions a = new QueryOptions();
        QueryOptions b = new QueryOptions();
        a.setFirst("x");
        b.setFirst("x");
        a.setLevel(3);
        b.setLevel(3);
        // Equal first and level values make the options equal, give them the same hash and let one
        // be found in a HashSet holding the other.
        assertEquals(a, b);
        assertEquals(a, a.clone());
        assertEquals(a.hashCode(), b.hashCode());
        assertTrue(new HashSet<QueryOptions>(List.of(a)).contains(b));
        // Changing the clone's first value leaves the source unchanged.
        QueryOptions copy = (QueryOptions) a.clone();
        copy.setFirst("changed");
        assertEquals("x", a.getFirst());
        // A single differing level is enough to break equality.
        b.setLevel(2);
        assertNotEquals(a, b);
    }
}
