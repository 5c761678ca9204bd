package CyroDex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Hashtable;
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

	static RequestProperties rangeRow(String... namesAndValues) {
		RequestProperties row = new RequestProperties();
		for(int i = 0; i < namesAndValues.length; i += 2) row.setProperty(namesAndValues[i], namesAndValues[i + 1]);
		return row;
	}

	/**
	 * The stand-in computes no aggregates inside the VALUE object the builder writes, so the request
	 * is checked as sent and the per-range rows are combined as the ranges branch combines them.
	 */
	@Test
	void aggregatesGoOutPerPartitionRangeAndAreCombined() throws Exception {
		try (Connection c = DriverManager.getConnection(URL)) {
			DocumentQueryExecutor executor = new DocumentQueryExecutor();
			assertThrows(FunctionException.class, () -> run(c, executor,
					"SELECT COUNT(*) AS n, SUM(age) AS total, MIN(age) AS youngest, MAX(age) AS oldest, AVG(age) AS mean FROM people WHERE address.city = 'Paris'", null));
			assertTrue(executor.translator.isPagedQuery());
			String count = executor.queryRequest.getCountColumnName();
			assertEquals("SELECT VALUE {\"n\": COUNT(1), \"total\": SUM(C.age), \"youngest\": MIN(C.age), \"oldest\": MAX(C.age), \"mean\": AVG(C.age), \"" + count + "\": count(1)} FROM C WHERE C[\"address\"][\"city\"] = \"Paris\"",
					sentQuery(executor));

			executor.setIdColumn(executor.queryRequest.getCountColumnName());
			Hashtable<FunctionExpression, String> aggregates = new Hashtable<FunctionExpression, String>();
			executor.applyAggregatesToRow(aggregates, rangeRow("n", "2", "total", "75", "youngest", "34", "oldest", "41", "mean", "37.5", count, "2"));
			executor.applyAggregatesToRow(aggregates, rangeRow("n", "1", "total", "25", "youngest", "25", "oldest", "25", "mean", "25", count, "1"));
			QueryContext combined = new QueryContext();
			executor.setProperties(combined, aggregates);
			RequestProperties row = combined.getRows().get(0);
			assertEquals(List.of("3", "100", "25", "41"), List.of(row.getProperty("n"), row.getProperty("total"), row.getProperty("youngest"), row.getProperty("oldest")));
			assertEquals(100.0 / 3, Double.parseDouble(row.getProperty("mean")), 1e-9);

			// GROUP BY goes out as the builder writes it; the stand-in refuses GROUP BY.
			DocumentQueryExecutor grouped = new DocumentQueryExecutor();
			assertThrows(FunctionException.class, () -> run(c, grouped, "SELECT address.city, COUNT(*) AS n FROM people GROUP BY address.city", null));
			assertEquals("SELECT VALUE {\"null\": C.address.city, \"n\": COUNT(1), \"" + count + "\": count(1)} FROM C GROUP BY C.address.city",
					sentQuery(grouped));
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
