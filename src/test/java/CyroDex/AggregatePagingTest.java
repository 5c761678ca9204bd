package CyroDex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * Aggregates, partition keys and paging through DriverManager against the seeded stand-in
 * (testdb.people, partition key /id, one partition key range: Alice 34 Paris, Bob 25 London,
 * Carol 41 Paris).
 */
class AggregatePagingTest {
	static final String URL = SelectTest.URL;

	/** Runs the query through the executor in a new context of the connection, as the statement does. */
	static QueryContext run(Connection c, DocumentQueryExecutor executor, String sql, String rowsNext) throws Exception {
		QueryContext context = ((DbConnection)ConnectionUtils.getConnectionHandler(c)).newContext();
		context.setAttribute("query", SqlStatement.parse(sql));
		if(rowsNext != null) context.getConfig().setProperty("rows@next", rowsNext);
		executor.execute(context);
		return context;
	}

	static String sentQuery(DocumentQueryExecutor executor) {
		return new JSONObject(executor.connectionProperties.getProperty("postdata")).getString("query");
	}

	@Test
	void aggregatesGoOutPerPartitionRangeAndAreCombined() throws Exception {
		try (Connection c = DriverManager.getConnection(URL)) {
			ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM people");
			assertTrue(rs.next());
			assertEquals(3, rs.getInt(1));
			assertFalse(rs.next());
			rs = c.createStatement().executeQuery("SELECT MAX(age), MIN(age) FROM people WHERE address.city = 'Paris'");
			assertTrue(rs.next());
			assertEquals(41, rs.getInt(1));
			assertEquals(34, rs.getInt(2));
			rs = c.createStatement().executeQuery("SELECT sum(age) AS total, avg(age) FROM people WHERE age > 30");
			assertTrue(rs.next());
			assertEquals(75, rs.getInt("total"));
			assertEquals(37.5, rs.getDouble(2));

			// The ranges branch: the query (aggregates and the count column) goes to each range, the
			// values come back combined into one row.
			DocumentQueryExecutor executor = new DocumentQueryExecutor();
			QueryContext context = run(c, executor, "SELECT COUNT(*) AS n, SUM(age) AS total FROM people", null);
			assertTrue(executor.translator.isPagedQuery());
			assertEquals("SELECT COUNT(1) AS n, SUM(C.age) AS total, count(1) AS CDATA_COUNT FROM C", sentQuery(executor));
			assertEquals(1, context.getRows().size());
			assertEquals(Set.of("n", "total"), context.getRows().get(0).getColumnIndexes().keySet());
			assertEquals("3", context.getRows().get(0).getProperty("n"));
			assertEquals("100", context.getRows().get(0).getProperty("total"));

			// GROUP BY goes out as the builder writes it; the stand-in refuses GROUP BY.
			DocumentQueryExecutor grouped = new DocumentQueryExecutor();
			assertThrows(FunctionException.class, () -> run(c, grouped, "SELECT address.city, COUNT(*) AS n FROM people GROUP BY address.city", null));
			assertEquals("SELECT C.address.city AS address_city, COUNT(1) AS n, count(1) AS CDATA_COUNT FROM C GROUP BY C.address.city",
					sentQuery(grouped));
		}
		// Without CalculateAggregates each range's row comes back as it is, its count column included.
		try (Connection c = DriverManager.getConnection(URL + "CalculateAggregates=false;")) {
			QueryContext context = run(c, new DocumentQueryExecutor(), "SELECT MAX(age) AS oldest FROM people", null);
			assertEquals(1, context.getRows().size());
			assertEquals("41", context.getRows().get(0).getProperty("oldest"));
			assertEquals("3", context.getRows().get(0).getProperty("CDATA_COUNT"));
		}
	}

	@Test
	void aWhereOnThePartitionKeySendsItsHeaderInsteadOfTheCrossPartitionOne() throws Exception {
		try (Connection c = DriverManager.getConnection(URL)) {
			assertEquals(List.of("Bob"), SelectTest.firstColumn(c, "SELECT name FROM people WHERE id = '2'"));

			DocumentQueryExecutor executor = new DocumentQueryExecutor();
			QueryContext context = run(c, executor, "SELECT * FROM people WHERE id = '2'", null);
			assertEquals("[\"2\"]", executor.connectionProperties.getProperty("partitionkey"));
			assertNull(executor.connectionProperties.getProperty("enablecrosspartition"));
			assertEquals(1, context.getRows().size());

			// fetchDocument reads the document by id with the statement's key value.
			RequestProperties[] document = executor.fetchDocument(CosmosQueryEngine.buildResourcePath(executor.accountEndpoint, "testdb", "people", "2", true),
					"dbs/testdb/colls/people/docs/2", "docs", "/json", "id", true);
			assertEquals("Bob", document[0].getProperty("name"));

			executor = new DocumentQueryExecutor();
			run(c, executor, "SELECT * FROM people WHERE age > 30", null);
			assertNull(executor.connectionProperties.getProperty("partitionkey"));
			assertEquals("true", executor.connectionProperties.getProperty("enablecrosspartition"));
		}
	}

	@Test
	void pagesizeSplitsTheQueryIntoPagesAndEveryRowComesBackOnce() throws Exception {
		try (Connection c = DriverManager.getConnection(URL + "Pagesize=1;")) {
			assertEquals(List.of("Alice", "Bob", "Carol"), SelectTest.firstColumn(c, "SELECT name FROM people"));
			assertEquals(2, SelectTest.firstColumn(c, "SELECT name FROM people LIMIT 2").size());

			// One row a page; the token "continuation|rows so far" resumes after it.
			DocumentQueryExecutor executor = new DocumentQueryExecutor();
			QueryContext context = run(c, executor, "SELECT name FROM people", null);
			assertEquals("1", executor.connectionProperties.getProperty("x-ms-max-item-count"));
			assertEquals("Alice", context.getRows().get(0).getProperty("name"));
			String next = executor.getNextPageToken();
			assertTrue(next.endsWith("|1"), next);

			executor = new DocumentQueryExecutor();
			context = run(c, executor, "SELECT name FROM people", next);
			assertEquals(next.substring(0, next.length() - 2), executor.connectionProperties.getProperty("x-ms-continuation"));
			assertEquals("Bob", context.getRows().get(0).getProperty("name"));
			assertTrue(executor.getNextPageToken().endsWith("|2"));
		}
	}
}
