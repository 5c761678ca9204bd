/*
 * Tests several small driver pieces: URL recognition, the Databricks driver copy, the Couchbase
 * sync dialect's type list and table check, the upsert writer, the query rewriter and the SYNC
 * cache clause parser. The tests that need a database share the target helper. It opens a named
 * in-memory H2 database holding an ITEMS table and wraps it in a proxy. Each prepareStatement call
 * through the proxy appends its SQL and then the returned statement to a list the caller supplies,
 * so assertions read the list by index: SQL at even positions, statements at odd ones.
 */
package CyroDex;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class TargetPiecesTest {
    /**
     * An in-memory H2 connection that records the SQL and the statements it prepares.
     */
    private static Connection target(String db, List<Object> prepared) throws SQLException {
        // Each test passes its own name, giving it a separate database; reusing a name while an
        // earlier connection is still open would make the CREATE TABLE below fail because ITEMS
        // already exists.
        Connection h2 = DriverManager.getConnection("jdbc:h2:mem:" + db);
        h2.createStatement().execute("CREATE TABLE ITEMS (ID INT PRIMARY KEY, NAME VARCHAR(10) NOT NULL)");
        return (Connection)Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] {Connection.class}, (proxy, m, args) -> {
            Object result;
            try {
                // Every call, not just prepareStatement, is forwarded reflectively to the real H2
                // connection.
                result = m.invoke(h2, args);
            } catch (InvocationTargetException e) {
                // Unwrapping rethrows the driver's own exception instead of the reflection
                // wrapper, so assertThrows(SQLException.class) in the tests sees the real type.
                throw e.getCause();
            }
            if (m.getName().equals("prepareStatement")) {
                // Two entries per prepared statement, SQL first: the nth statement's SQL sits at
                // index 2n and its object at 2n+1, so get(4) is the third statement's SQL.
                prepared.add(args[0]);
                prepared.add(result);
            }
            return result;
        });
    }

    @Test
    void urlTests() {
        assertTrue(SageIntacctConnection.isSageIntacctUrl("jdbc:SAGEINTACCT:User=a;"));
        assertTrue(CouchbaseSyncDialect.isSyncCouchbaseUrl("jdbc:synccouchbase:"));
        assertFalse(SageIntacctConnection.isSageIntacctUrl("jdbc:cosmosdb:"));
        assertFalse(CouchbaseSyncDialect.isSyncCouchbaseUrl("jdbc:couchbase:"));
        assertFalse(SageIntacctConnection.isSageIntacctUrl(null));
        // Even with a DriverContext built from null, the config this connection creates comes back
        // enabled.
        assertTrue(new SageIntacctConnection(new DriverContext(null)).createConfig().enabled);
    }

    @Test
    void databricksCopyQuotesWithBackticks() {
        DriverInfo copy = new DatabricksDriver().copy();
        assertTrue(copy instanceof DatabricksDriver);
        assertEquals("cdata.jdbc.databricks.DatabricksDriver", copy.getDriverClassName());
        // The quote pattern is a format string; formatting "my col" through it yields the name
        // wrapped in backticks.
        assertEquals("`my col`", String.format(copy.getQuotePattern(), "my col"));
    }

    @Test
    void couchbaseTypesAndEnsureTable() throws Exception {
        List<Object> prepared = new ArrayList<Object>();
        Connection target = target("couchbase", prepared);
        CouchbaseSyncDialect dialect = new CouchbaseSyncDialect(new ConnectionSettingsHolder(target));
        List<String> names = new ArrayList<String>();
        for (Object rec : dialect.getTypeInfo()) {
            names.add(((TypeInfoRecord)rec).typeName);
        }
        // The comparison is on a List, so the dialect must report the type names in exactly this
        // order.
        assertEquals(List.of("VARCHAR", "BIT", "INTEGER", "DATE", "TIME", "TIMESTAMP"), names);
        assertTrue(dialect.getConnectionSettings().syncMode);
        dialect.ensureTable(new SqlQuery(null, "PUBLIC", "MISSING", null), false);
        // Checking a table H2 does not have prepares nothing, leaving the list empty.
        assertTrue(prepared.isEmpty());
        dialect.ensureTable(new SqlQuery(null, "PUBLIC", "ITEMS", null), false);
        assertEquals("SELECT * FROM \"PUBLIC\".\"ITEMS\"", prepared.get(0));
        // Names that are case-sensitive or need quoting run as the target quotes them.
        target.createStatement().execute("CREATE TABLE \"lower\" (ID INT)");
        target.createStatement().execute("CREATE TABLE \"MY TABLE\" (ID INT)");
        // This prepares the second statement, at indexes 2 and 3, so the quoted name below lands
        // at index 4.
        dialect.ensureTable(new SqlQuery(null, "PUBLIC", "lower", null), false);
        dialect.ensureTable(new SqlQuery(null, "PUBLIC", "MY TABLE", null), false);
        assertEquals("SELECT * FROM \"PUBLIC\".\"MY TABLE\"", prepared.get(4));
    }

    @Test
    void upsertWritesThenUpdatesAndClosesOnFailure() throws Exception {
        List<Object> prepared = new ArrayList<Object>();
        Connection target = target("upsert", prepared);
        UpsertWriter writer = new UpsertWriter(new ConnectionContext(target), new StatementContext(null), 0);
        SqlQuery table = new SqlQuery(null, "PUBLIC", "ITEMS", null);
        SqlParameter id = new SqlParameter("ID", "INTEGER");
        SqlParameter name = new SqlParameter("NAME", "VARCHAR");
        id.setValue(1);
        name.setValue("first");
        assertEquals(1, writer.execute(null, table, new SqlParameter[] {id, name}, null, new StatementOptions()).updateCount);
        name.setValue("second");
        // Passing key index 0, which points at the ID parameter, makes this call update the
        // existing row with ID 1 instead of inserting; the query below then finds one row holding
        // "second".
        writer.execute(null, table, new SqlParameter[] {id, name}, new Integer[] {0}, new StatementOptions());
        ResultSet rs = target.createStatement().executeQuery("SELECT ID, NAME FROM ITEMS");
        assertTrue(rs.next());
        assertEquals("second", rs.getString("NAME"));
        assertFalse(rs.next());
        name.setValue(null);
        // A null NAME breaks the NOT NULL column, so H2 fails the write.
        assertThrows(SQLException.class, () -> writer.execute(null, table, new SqlParameter[] {id, name}, null, new StatementOptions()));
        // The last list entry is the statement from the failing call; the writer must have closed
        // it even though execute threw.
        assertTrue(((PreparedStatement)prepared.get(prepared.size() - 1)).isClosed());
    }

    @Test
    void rewriterKeepsOptionsOnlyForTvf() {
        SqlQuery q = SqlQuery.builder(null, "s", "fn").withOptions(Map.of("a", "1")).withAlias("f").build();
        TvfAwareRewriter rewriter = new TvfAwareRewriter();
        // The TVF rewrite keeps the options map; the TABLE rewrite below drops it but keeps the
        // alias in the rendered text.
        assertEquals(Map.of("a", "1"), rewriter.rewrite(q, QueryKind.TVF).getOptions());
        SqlQuery table = rewriter.rewrite(q, QueryKind.TABLE);
        assertNull(table.getOptions());
        assertEquals("s.fn AS f", table.toString());
    }

    @Test
    void syncCacheClause() throws Exception {
        SyncCacheClause c = new SyncCacheClause(new SqlTokenizer("SYNC CONNECTION SCHEMA CACHE"), null);
        // Each check runs on a clone, so cloning must carry over the parsed flags.
        assertTrue(((SyncCacheClause)c.clone()).isConnectionOnly());
        c = new SyncCacheClause(new SqlTokenizer("sync schema cache"), null);
        assertTrue(((SyncCacheClause)c.clone()).isSchemaOnly());
        c = (SyncCacheClause)new SyncCacheClause(new SqlTokenizer("SYNC MAX CONNECTIONS 4"), null).clone();
        assertEquals(4, c.getMaxConnections());
        assertFalse(c.isSchemaOnly() || c.isConnectionOnly());
        c = (SyncCacheClause)new SyncCacheClause(new SqlTokenizer("SYNC cachename"), null).clone();
        assertEquals("cachename", c.getCacheName());
        // Without a MAX CONNECTIONS part, the count stays at -1.
        assertEquals(-1, c.getMaxConnections());
        FunctionException e = assertThrows(FunctionException.class, () -> new SyncCacheClause(new SqlTokenizer("SYNC MAX CONNECTIONS x"), null));
        assertEquals("Syntax error near [x]. Expected an integer value.", e.getMessage());
        // Two bare words after SYNC are rejected instead of being read as a cache name.
        assertThrows(FunctionException.class, () -> new SyncCacheClause(new SqlTokenizer("SYNC a b"), null));
        assertNull(new SyncCacheClause(new SqlTokenizer("SYNC"), null).getCacheName());
        // The trailing semicolon is not taken as part of the cache name.
        assertEquals("mycache", new SyncCacheClause(new SqlTokenizer("SYNC mycache;"), null).getCacheName());
    }
}
