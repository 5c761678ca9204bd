package CyroDex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

	/** The first column of the rows, sorted. */
	static List<String> names(Connection c, String sql) throws SQLException {
		List<String> names = new ArrayList<String>();
		ResultSet rs = c.createStatement().executeQuery(sql);
		while (rs.next()) names.add(rs.getString(1));
		Collections.sort(names);
		return names;
	}

	/** Adds a row of the values to the batch. */
	static void add(PreparedStatement s, Object... values) throws SQLException {
		for (int i = 0; i < values.length; i++) s.setObject(i + 1, values[i]);
		s.addBatch();
	}

	@Test
	void batchesOfInsertsUpdatesAndDeletesById() throws Exception {
		try (Connection c = DriverManager.getConnection(WriteTest.BY_ID)) {
			PreparedStatement insert = c.prepareStatement("INSERT INTO people (id, name, age) VALUES (?, ?, ?)");
			for (int id = 9; id <= 11; id++) add(insert, "" + id, "P" + id, 60 + id);
			assertArrayEquals(new int[] { 1, 1, 1 }, insert.executeBatch());
			assertEquals(List.of("P10", "P11", "P9"), names(c, "SELECT name FROM people WHERE age > 60"));

			PreparedStatement update = c.prepareStatement("UPDATE people SET name = ? WHERE id = ?");
			add(update, "Q9", "9");
			add(update, "Q10", "10");
			assertArrayEquals(new int[] { 1, 1 }, update.executeBatch());
			// Run once, the values are bound in SET and WHERE.
			update.setString(1, "R11");
			update.setString(2, "11");
			assertEquals(1, update.executeUpdate());
			assertEquals(List.of("Q10", "Q9", "R11"), names(c, "SELECT name FROM people WHERE age > 60"));

			PreparedStatement delete = c.prepareStatement("DELETE FROM people WHERE id = ?");
			add(delete, "9");
			add(delete, "11");
			assertArrayEquals(new int[] { 1, 1 }, delete.executeBatch());
			assertEquals(List.of("Q10"), names(c, "SELECT name FROM people WHERE age > 60"));
		}
	}

	@Test
	void aRowRepeatingAnExistingIdFailsAlone() throws Exception {
		try (Connection c = DriverManager.getConnection(WriteTest.BY_ID)) {
			PreparedStatement insert = c.prepareStatement("INSERT INTO people (id, name) VALUES (?, ?)");
			add(insert, "9", "Nine");
			add(insert, "1", "One");
			add(insert, "10", "Ten");
			assertArrayEquals(new int[] { 1, Statement.EXECUTE_FAILED, 1 }, insert.executeBatch());
			assertEquals(List.of("Alice", "Bob", "Carol", "Nine", "Ten"), names(c, "SELECT name FROM people"));
		}
	}
}
