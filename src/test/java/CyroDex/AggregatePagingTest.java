/*
 * Checks aggregates, partition-key routing and paging through DriverManager. It also drives
 * DocumentQueryExecutor directly to inspect the request properties it sets. run builds a
 * QueryContext from the connection's handler, stores the parsed SQL under the attribute query and,
 * when given, a resume token under the config property rows@next, then executes. rows flattens a
 * result set into sorted strings so that assertions do not depend on row order. Each test opens
 * its own connection and adds options such as CalculateAggregates or Pagesize to the shared URL.
 */
package CyroDex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
		// A new context for each call, so every run starts with its own attributes and config.
		QueryContext context = ((DbConnection)ConnectionUtils.getConnectionHandler(c)).newContext();
		context.setAttribute("query", SqlStatement.parse(sql));
		// The token comes from getNextPageToken of an earlier run; null starts from the first
		// page.
		if(rowsNext != null) context.getConfig().setProperty("rows@next", rowsNext);
		executor.execute(context);
		return context;
	}

	/** Every row as its values joined by " | ", sorted. */
	static List<String> rows(Connection c, String sql) throws Exception {
		List<String> rows = new ArrayList<String>();
		ResultSet rs = c.createStatement().executeQuery(sql);
		while (rs.next()) {
			StringBuilder row = new StringBuilder();
			// Values are joined in column order; for example, a row of Paris and 2 becomes Paris |
			// 2.
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) row.append(i > 1 ? " | " : "").append(rs.getString(i));
			rows.add(row.toString());
		}
		Collections.sort(rows);
		return rows;
	}

	@Test
	void aggregatesAndGroupByAreComputedFromTheStoredDocuments() throws Exception {
		String aggregates = "SELECT COUNT(*) AS n, SUM(age) AS total, MIN(age) AS youngest, MAX(age) AS oldest, AVG(age) AS mean FROM people";
		try (Connection c = DriverManager.getConnection(URL)) {
			ResultSet rs = c.createStatement().executeQuery(aggregates);
			assertTrue(rs.next());
			// With ages 34, 25 and 41 the results are count 3, sum 100, min 25 and max 41. The
			// average 100/3 is compared as a double within 1e-9.
			assertEquals(List.of(3, 100, 25, 41), List.of(rs.getInt("n"), rs.getInt("total"), rs.getInt("youngest"), rs.getInt("oldest")));
			assertEquals(100.0 / 3, rs.getDouble("mean"), 1e-9);
			assertFalse(rs.next());
			// The Paris rows are Alice 34 and Carol 41, which gives 2 rows, sum 75, min 34, max 41
			// and mean 37.5.
			assertEquals(List.of("2 | 75 | 34 | 41 | 37.5"), rows(c, aggregates + " WHERE address.city = 'Paris'"));
			assertEquals(List.of("London | 1", "Paris | 2"), rows(c, "SELECT address.city, COUNT(*) AS n FROM people GROUP BY address.city"));
		}
		// With CalculateAggregates=false, COUNT(*) still returns 3 for the three documents.
		try (Connection c = DriverManager.getConnection(URL + "CalculateAggregates=false;")) {
			assertEquals(List.of("3"), rows(c, "SELECT COUNT(*) FROM people"));
		}
	}

	@Test
	void aWhereOnThePartitionKeySendsItsHeaderInsteadOfTheCrossPartitionOne() throws Exception {
		try (Connection c = DriverManager.getConnection(URL)) {
			assertEquals(List.of("Bob"), SelectTest.firstColumn(c, "SELECT name FROM people WHERE id = '2'"));

			DocumentQueryExecutor executor = new DocumentQueryExecutor();
			QueryContext context = run(c, executor, "SELECT * FROM people WHERE id = '2'", null);
			// The key value is sent as a JSON array of the id under partitionkey, and no
			// cross-partition flag is set alongside it.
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
			// age is not the partition key, so the executor sets no key and sets
			// enablecrosspartition to true instead.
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
			// Pagesize=1 reaches the request as an x-ms-max-item-count of 1.
			assertEquals("1", executor.connectionProperties.getProperty("x-ms-max-item-count"));
			assertEquals("Alice", context.getRows().get(0).getProperty("name"));
			String next = executor.getNextPageToken();
			assertTrue(next.endsWith("|1"), next);

			executor = new DocumentQueryExecutor();
			context = run(c, executor, "SELECT name FROM people", next);
			// Removing the trailing |1 from the token leaves the continuation sent back as
			// x-ms-continuation. After the second page the count in the new token rises to 2.
			assertEquals(next.substring(0, next.length() - 2), executor.connectionProperties.getProperty("x-ms-continuation"));
			assertEquals("Bob", context.getRows().get(0).getProperty("name"));
			assertTrue(executor.getNextPageToken().endsWith("|2"));
		}
	}
}
