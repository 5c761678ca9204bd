package CyroDex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * The request layer against the Cosmos DB stand-in (stubs/start.sh, port from cosmos.port).
 */
class RequestLayerTest {
    /**
     * Falls back to port 8081 when cosmos.port is unset; SelectTest uses this endpoint to seed its
     * container.
     */
    static final String ENDPOINT = "http://127.0.0.1:" + System.getProperty("cosmos.port", "8081");
    private static final String DOCS = ENDPOINT + "/dbs/testdb/colls/people/docs";

    /** A request row as CosmosQueryEngine builds one; the stand-in checks no token. */
    private static RequestProperties row(String method, String url, String repeatPath) {
        RequestProperties row = new RequestProperties();
        row.setProperty("FlattenObjects", "true");
        // The token is given URL-encoded, the same form SelectTest expects from
        // CosmosQueryEngine.buildAuthHeader.
        row.setProperty("token", "type%3Dmaster%26ver%3D1.0%26sig%3Dtest");
        row.setProperty("x-ms-date", "Thu, 01 Jan 1970 00:00:00 GMT");
        // repeatelementxpath names the JSON array whose elements become rows: Databases for a
        // database list and Documents for a query.
        row.setProperty("repeatelementxpath", repeatPath);
        row.setProperty("requesttype", method);
        row.setProperty("url", url);
        return row;
    }

    /** A query row as CosmosBatchWriter.createRequest builds one: content type only, no isquery flag. */
    private static RequestProperties query(String url, String sql) {
        RequestProperties row = row("POST", url, "/json/Documents");
        row.setProperty("contenttype", "application/query+json");
        row.setProperty("enablecrosspartition", "true");
        row.setProperty("postdata", new JSONObject().put("query", sql).put("parameters", new Object[0]).toString());
        return row;
    }

    @Test
    void listsDatabasesAndTotalsTheCharge() throws Exception {
        ChargeTracker charge = new ChargeTracker();
        // The database list may hold more than testdb, so the row is found by id rather than by
        // position.
        RequestProperties[] rows = new QueryContext().execute(charge, row("GET", ENDPOINT + "/dbs", "/json/Databases"));

        RequestProperties testdb = null;
        for (RequestProperties r : rows) {
            if ("testdb".equals(r.getProperty("id"))) {
                testdb = r;
            }
        }
        assertTrue(testdb != null && !StringUtils.isNullOrEmpty(testdb.getProperty("_rid")));
        // Reading _RID gives the same value as _rid.
        assertEquals(testdb.getProperty("_rid"), testdb.getProperty("_RID"));
        // The single request is expected to give a total charge of "1".
        assertEquals("1", charge.getCharge());
    }

    @Test
    void queriesDocumentsFlattenedAndPaged() throws Exception {
        RequestProperties request = query(DOCS, "SELECT * FROM c WHERE c.id = '1'");
        // elementname# and elementpath# are set in pairs, and a repeated key adds an entry rather
        // than replacing one: result receives the whole document as JSON, and first_tag receives
        // the first tag.
        request.setProperty("elementname#", "result");
        request.setProperty("elementpath#", "/json/Documents");
        request.setProperty("elementname#", "first_tag");
        request.setProperty("elementpath#", "/json/Documents/tags/0");
        RequestProperties[] rows = new QueryContext().execute(new ChargeTracker(), request);

        assertEquals(1, rows.length);
        // FlattenObjects turns the nested address into the dotted columns address.city and
        // address.zip.
        assertEquals("Paris", rows[0].getProperty("address.city"));
        assertEquals("75001", rows[0].getProperty("address.zip"));
        assertEquals("Alice", new JSONObject(rows[0].getProperty("result")).getString("name"));
        assertEquals("a", rows[0].getProperty("first_tag"));

        // One document per page: the continuation of the first page fetches the next one.
        QueryContext context = new QueryContext();
        RequestProperties paged = query(DOCS, "SELECT c.id FROM c");
        // One item per page means the first response has to carry a continuation token.
        paged.setProperty("x-ms-max-item-count", "1");
        List<String> ids = new ArrayList<String>();
        PageRequest first = new PageRequest();
        context.sendRequest(first, paged, r -> ids.add(r.getProperty("id")));
        assertTrue(!StringUtils.isNullOrEmpty(first.getContinuation()));

        // Sending the token back gets the second page, whose id differs from the first, so a page
        // is not repeated.
        paged.setProperty("x-ms-continuation", first.getContinuation());
        context.sendRequest(new PageRequest(), paged, r -> ids.add(r.getProperty("id")));
        assertEquals(2, ids.size());
        assertNotEquals(ids.get(0), ids.get(1));
    }

    @Test
    void errorsBecomeFunctionExceptions() {
        // Unknown container: a 404, which the request marks as not found.
        RequestProperties missing = query(ENDPOINT + "/dbs/testdb/colls/nosuchcontainer/docs", "SELECT * FROM c");
        // A 404 makes send throw with the status in its message and sets isNotFound on the
        // request.
        CosmosDocumentRequest request = new CosmosDocumentRequest(new OperationSettings(new QueryContext()).forRequest(missing), null);
        FunctionException notFound = assertThrows(FunctionException.class, () -> request.send(missing));
        assertTrue(request.isNotFound());
        assertTrue(notFound.getMessage().contains("404"), notFound.getMessage());

        // Any other status carries the service's message.
        FunctionException badQuery = assertThrows(FunctionException.class,
                () -> new QueryContext().execute(new ChargeTracker(), query(DOCS, "SELEC * FROM c")));
        // For a malformed query, the message starts with the service's own error text rather than
        // a generic status.
        assertTrue(badQuery.getMessage().startsWith("Expected"), badQuery.getMessage());

        // No answer at all (nothing listens on port 1).
        assertThrows(FunctionException.class,
                () -> new QueryContext().execute(new ChargeTracker(), row("GET", "http://127.0.0.1:1/dbs", "/json/Databases")));
    }
}
