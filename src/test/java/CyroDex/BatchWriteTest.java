/*
 * Exercises executeBatch on prepared INSERT, UPDATE and DELETE statements, checking the per-row
 * update counts. Where a row fails, it checks the counts and message of the BatchUpdateException.
 * Results are verified both with SELECT over the connection and by reading a stored document over
 * HTTP with stored, which sends the partition key header itself. The AfterEach hook reuses
 * WriteTest's cleanup, so each test ends with its inserted ids removed.
 */
package CyroDex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Batches of prepared INSERT, UPDATE and DELETE statements through DriverManager against the
 * seeded Cosmos DB stand-in; each test removes the documents it inserts (ids 9, 10, 11).
 */
class BatchWriteTest {
	@AfterEach
	void removeInserted() throws Exception {
		new WriteTest().removeInserted();
	}

	/** Adds a row of the values to the batch. */
	static void add(PreparedStatement s, Object... values) throws SQLException {
		// Parameter indexes are one-based, so values[0] binds to the first ?. A null element is
		// passed to setObject as null.
		for (int i = 0; i < values.length; i++) s.setObject(i + 1, values[i]);
		s.addBatch();
	}

	@Test
	void batchesOfInsertsUpdatesAndDeletesById() throws Exception {
		try (Connection c = DriverManager.getConnection(WriteTest.BY_ID)) {
			PreparedStatement insert = c.prepareStatement("INSERT INTO people (id, name, age) VALUES (?, ?, ?)");
			// Inserts ids 9 to 11, named P9 to P11, with ages 69 to 71. These ages are above the
			// seeded ones, so age > 60 selects only these rows.
			for (int id = 9; id <= 11; id++) add(insert, "" + id, "P" + id, 60 + id);
			assertArrayEquals(new int[] { 1, 1, 1 }, insert.executeBatch());
			assertEquals(List.of("P10", "P11", "P9"), SelectTest.firstColumn(c, "SELECT name FROM people WHERE age > 60"));

			PreparedStatement update = c.prepareStatement("UPDATE people SET name = ? WHERE id = ?");
			add(update, "Q9", "9");
			add(update, "Q10", "10");
			assertArrayEquals(new int[] { 1, 1 }, update.executeBatch());
			// Run once, the values are bound in SET and WHERE.
			update.setString(1, "R11");
			update.setString(2, "11");
			assertEquals(1, update.executeUpdate());
			assertEquals(List.of("Q10", "Q9", "R11"), SelectTest.firstColumn(c, "SELECT name FROM people WHERE age > 60"));

			PreparedStatement delete = c.prepareStatement("DELETE FROM people WHERE id = ?");
			add(delete, "9");
			add(delete, "11");
			assertArrayEquals(new int[] { 1, 1 }, delete.executeBatch());
			assertEquals(List.of("Q10"), SelectTest.firstColumn(c, "SELECT name FROM people WHERE age > 60"));
		}
	}

	/** The stored document of that id (the partition key of people), read over HTTP. */
	static JSONObject stored(String id) throws Exception {
		// The header wraps the id in a JSON array; for example, id 9 gives ["9"], matching
		// people's partition key on id.
		return new JSONObject(HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(RequestLayerTest.ENDPOINT
				+ "/dbs/testdb/colls/people/docs/" + id)).header("x-ms-documentdb-partitionkey", "[\"" + id + "\"]").build(),
				HttpResponse.BodyHandlers.ofString()).body());
	}

	@Test
	void batchRowsKeepConditionsNullsAndFailuresApart() throws Exception {
		try (Connection c = DriverManager.getConnection(WriteTest.BY_ID)) {
			PreparedStatement insert = c.prepareStatement("INSERT INTO people (id, name, age) VALUES (?, ?, ?)");
			// The second row reuses id 1, which the seeded data already holds, so only that row
			// fails. The rows on either side are still written and counted as 1.
			add(insert, "9", "Nine", null);
			add(insert, "1", "One", 1);
			add(insert, "10", "Ten", 10);
			BatchUpdateException failed = assertThrows(BatchUpdateException.class, insert::executeBatch);
			assertArrayEquals(new int[] { 1, Statement.EXECUTE_FAILED, 1 }, failed.getUpdateCounts());
			assertEquals("Resource with specified id already exists.", failed.getMessage());
			// The null age is present in the stored document: has is true and the value reads as
			// JSON null.
			assertTrue(stored("9").has("age") && stored("9").isNull("age"));

			// Cleared rows are not sent.
			add(insert, "11", "Eleven", 11);
			insert.clearBatch();
			assertArrayEquals(new int[0], insert.executeBatch());
			// Only Nine and Ten were added: the id 1 row failed, and the cleared Eleven row was
			// never sent.
			assertEquals(List.of("Alice", "Bob", "Carol", "Nine", "Ten"), SelectTest.firstColumn(c, "SELECT name FROM people"));

			// WHERE columns stay conditions: one beside the key is refused, not written as a value.
			PreparedStatement update = c.prepareStatement("UPDATE people SET name = ? WHERE id = ? AND age = ?");
			add(update, "X", "10", 99);
			// The extra age condition makes the single row fail, and the stored document keeps
			// name Ten and age 10.
			assertArrayEquals(new int[] { Statement.EXECUTE_FAILED }, assertThrows(BatchUpdateException.class, update::executeBatch).getUpdateCounts());
			assertEquals("Ten|10", stored("10").getString("name") + "|" + stored("10").getInt("age"));

			update = c.prepareStatement("UPDATE people SET name = ? WHERE id = ?");
			// A null bound in SET leaves name reading as null in the stored document.
			update.setNull(1, Types.VARCHAR);
			update.setString(2, "10");
			update.addBatch();
			assertArrayEquals(new int[] { 1 }, update.executeBatch());
			assertTrue(stored("10").isNull("name"));

			// A failed lookup on the last row leaves the rows before it counted as written.
			update = c.prepareStatement("UPDATE people SET age = ? WHERE id = ?");
			add(update, 80, "9");
			add(update, 81, "10");
			// No document has the id nope, so only this third row gets EXECUTE_FAILED.
			add(update, 5, "nope");
			failed = assertThrows(BatchUpdateException.class, update::executeBatch);
			assertArrayEquals(new int[] { 1, 1, Statement.EXECUTE_FAILED }, failed.getUpdateCounts());
			assertEquals("80|81", stored("9").getInt("age") + "|" + stored("10").getInt("age"));
		}
	}
}
