/*
 * Runs INSERT, UPDATE and DELETE end to end through DriverManager. Keyed writes use
 * UseRidAsPK=false, and writes addressed by _rid use the default URL. The tests also cover the
 * refusal of writes whose WHERE clause adds conditions beside the key, and the service's
 * duplicate-id error. An @AfterEach hook deletes the inserted ids directly over HTTP, and the row
 * helper flattens a query's first row for short string assertions.
 */
package CyroDex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * INSERT, UPDATE and DELETE through DriverManager against the seeded Cosmos DB stand-in; each test
 * removes the documents it inserts (ids 9, 10, 11), leaving the three seeded ones.
 */
class WriteTest {
	/** With UseRidAsPK=false the id (the partition key of people) addresses a document. */
	static final String BY_ID = SelectTest.URL + "UseRidAsPK=false;MaxThreads=2;";
	/**
	 * Writes the nested address.city field; shared by several tests and removed afterwards as id
	 * 9.
	 */
	static final String ZOE = "INSERT INTO people (id, name, age, address.city) VALUES ('9', 'Zoe', 28, 'Oslo')";

	@AfterEach
	void removeInserted() throws Exception {
		HttpClient http = HttpClient.newHttpClient();
		for (String id : new String[] { "9", "10", "11" }) {
			// The partition key header is the id as a one-element JSON array because id is the
			// partition key of people; HttpClient does not throw on error statuses, so deleting an
			// id a test never inserted does not fail the cleanup.
			http.send(HttpRequest.newBuilder(URI.create(RequestLayerTest.ENDPOINT
					+ "/dbs/testdb/colls/people/docs/" + id)).header("x-ms-documentdb-partitionkey", "[\"" + id + "\"]").DELETE().build(),
					HttpResponse.BodyHandlers.discarding());
		}
	}

	/** The row's values joined with |, null when there is no row. */
	static String row(Connection c, String sql) throws SQLException {
		ResultSet rs = c.createStatement().executeQuery(sql);
		if (!rs.next()) return null;
		// Values are joined in column order, so name, age and city of 'Zoe', 28 and 'Oslo' give
		// "Zoe|28|Oslo".
		StringBuilder values = new StringBuilder(rs.getString(1));
		// JDBC columns are 1-based, so the loop starts at the second column and includes the last.
		for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++) values.append("|").append(rs.getString(i));
		return values.toString();
	}

	@Test
	void insertUpdateAndDeleteByKey() throws Exception {
		try (Connection c = DriverManager.getConnection(BY_ID)) {
			Statement s = c.createStatement();
			assertEquals(1, s.executeUpdate(ZOE));
			assertEquals("Zoe|28|Oslo", row(c, "SELECT name, age, address.city FROM people WHERE name = 'Zoe'"));

			// The stored document is read and replaced with the key as the JSON string it is written as.
			DbConnection handler = (DbConnection)ConnectionUtils.getConnectionHandler(c);
			// Each entry records one request as its type, a space, then its partition key.
			List<String> sent = new ArrayList<String>();
			// The subclass only logs each request and then delegates, so the real requests still
			// reach the service.
			QueryContext context = new QueryContext() {
				@Override
				public RequestProperties[] execute(ChargeTracker charge, RequestProperties request) throws FunctionException {
					sent.add(request.getProperty("requesttype") + " " + request.getProperty("partitionkey"));
					return super.execute(charge, request);
				}
			};
			// The writer reads the connection, state store, config and parsed query from the
			// context, so all four are set before it runs.
			context.setAttribute("connection", handler);
			context.setAttribute("statestore", handler.getStateStore());
			context.setConfig(handler.getConfig());
			context.setAttribute("query", SqlStatement.parse("UPDATE people SET age = 29 WHERE id = '9'"));
			new CosmosBatchWriter().execute(context);
			// An update by key is a read then a replace: a GET then a PUT, both addressed with the
			// key written as the JSON string ["9"].
			assertEquals(List.of("GET [\"9\"]", "PUT [\"9\"]"), sent);
			assertEquals("9|Zoe|29|Oslo", row(c, "SELECT id, name, age, address.city FROM people WHERE name = 'Zoe'"));

			// Statements in a row, each through its own worker pool.
			assertEquals(1, s.executeUpdate("INSERT INTO people (id, name) VALUES ('10', 'Ann')"));
			assertEquals(1, s.executeUpdate("INSERT INTO people (id, name) VALUES ('11', 'Ben')"));
			assertEquals(1, s.executeUpdate("UPDATE people SET age = 50 WHERE id = '10'"));
			assertEquals(1, s.executeUpdate("DELETE FROM people WHERE id = '11'"));
			assertEquals("Ann|50", row(c, "SELECT name, age FROM people WHERE age = 50"));
			assertNull(row(c, "SELECT name FROM people WHERE name = 'Ben'"));

			assertEquals(1, s.executeUpdate("DELETE FROM people WHERE id = '9'"));
			assertNull(row(c, "SELECT name FROM people WHERE name = 'Zoe'"));
		}
	}

	@Test
	void withoutKeyTheDocumentIsFoundByQuery() throws Exception {
		try (Connection c = DriverManager.getConnection(SelectTest.URL)) {
			Statement s = c.createStatement();
			assertEquals(1, s.executeUpdate(ZOE));
			// The _rid is the service-assigned document id, read back so later statements can
			// address the document without UseRidAsPK=false.
			String rid = row(c, "SELECT _rid FROM people WHERE name = 'Zoe'");

			assertEquals(1, s.executeUpdate("UPDATE people SET age = 30 WHERE _rid = '" + rid + "'"));
			assertEquals("9|Zoe|30|Oslo", row(c, "SELECT id, name, age, address.city FROM people WHERE name = 'Zoe'"));
			// Under the default URL, a filter on a plain field such as name is refused with this
			// message.
			assertEquals("UPDATE/DELETE operations can be performed by specifying at least the document _rid.",
					assertThrows(SQLException.class, () -> s.executeUpdate("UPDATE people SET age = 31 WHERE name = 'Zoe'")).getMessage());

			assertEquals(1, s.executeUpdate("DELETE FROM people WHERE _rid = '" + rid + "'"));
			assertNull(row(c, "SELECT name FROM people WHERE name = 'Zoe'"));
		}
	}

	@Test
	void aWriteWithAConditionBesideTheKeyIsRefusedAndChangesNothing() throws Exception {
		try (Connection c = DriverManager.getConnection(BY_ID)) {
			Statement s = c.createStatement();
			for (String write : new String[] { "UPDATE people SET name = 'X' WHERE id = '2' AND age > 30",
					"DELETE FROM people WHERE id = '1' AND name = 'Nobody'", "UPDATE people SET name = 'X' WHERE id = '1' OR id = '3'" }) {
				// Three refused shapes: a key plus a condition on another field, a key plus a name
				// test, and an OR of two keys.
				assertThrows(SQLFeatureNotSupportedException.class, () -> s.executeUpdate(write), write);
			}
			// All three seeded names are unchanged, so none of the refused writes was partly
			// applied.
			assertEquals(List.of("Alice", "Bob", "Carol"), SelectTest.firstColumn(c, "SELECT name FROM people"));
		}
		// The key and the partition key together address the document.
		try (Connection c = DriverManager.getConnection(SelectTest.URL)) {
			String rid = row(c, "SELECT _rid FROM people WHERE id = '1'");
			// An id condition next to the _rid is accepted, since together they still point at one
			// document.
			assertEquals(1, c.createStatement().executeUpdate("UPDATE people SET age = 34 WHERE _rid = '" + rid + "' AND id = '1'"));
		}
	}

	@Test
	void insertOfAnExistingIdGivesTheServiceMessage() throws Exception {
		try (Connection c = DriverManager.getConnection(BY_ID)) {
			Statement s = c.createStatement();
			s.executeUpdate(ZOE);
			// The failed worker has no result; the writer must not wait for it for ever.
			SQLException e = assertTimeoutPreemptively(Duration.ofSeconds(30), () -> assertThrows(SQLException.class, () -> s.executeUpdate(ZOE)));
			// The error carries the service's own message unchanged.
			assertEquals("Resource with specified id already exists.", e.getMessage());
		}
	}
}
