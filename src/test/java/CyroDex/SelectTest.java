package CyroDex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

/**
 * SELECT through DriverManager against the seeded Cosmos DB stand-in (stubs/start.sh, port from
 * cosmos.port): testdb.people holds Alice 34 Paris, Bob 25 London, Carol 41 Paris.
 */
class SelectTest {
	/**
	 * QueryIteratorTest also uses this URL; it ends with ';', so a suffix such as "Pagesize=1;"
	 * can be appended.
	 */
	static final String URL = "jdbc:cosmosdb:AccountEndpoint=http://127.0.0.1:" + System.getProperty("cosmos.port", "8081")
			+ ";AccountKey=c3RhbmQtaW4ta2V5;Schema=testdb;";

	/** The first column of every row, sorted. */
	static List<String> firstColumn(Connection c, String sql) throws SQLException {
		List<String> values = new ArrayList<String>();
		ResultSet rs = c.createStatement().executeQuery(sql);
		while (rs.next()) values.add(rs.getString(1));
		// Sorting keeps comparisons independent of the order in which the service returns
		// documents.
		Collections.sort(values);
		return values;
	}

	@Test
	void selectStarGivesEveryDocumentFlattenedAndTypedByTheRowScan() throws Exception {
		try (Connection c = DriverManager.getConnection(URL)) {
			ResultSet rs = c.createStatement().executeQuery("SELECT * FROM people");
			ResultSetMetaData md = rs.getMetaData();
			Map<String, Integer> types = new HashMap<String, Integer>();
			for (int i = 1; i <= md.getColumnCount(); i++) types.put(md.getColumnName(i), md.getColumnType(i));
			// id comes first. age is INTEGER, and name and address.city are VARCHAR, typed from
			// the values scanned; _rid, the nested address.zip and the tags array are columns as
			// well.
			assertEquals("id", md.getColumnName(1));
			assertEquals(Types.INTEGER, types.get("age"));
			assertEquals(Types.VARCHAR, types.get("name"));
			assertEquals(Types.VARCHAR, types.get("address.city"));
			assertTrue(types.containsKey("_rid") && types.containsKey("address.zip") && types.containsKey("tags"), types.toString());

			Map<String, String> cities = new HashMap<String, String>();
			while (rs.next()) {
				assertFalse(rs.getString("_rid").isEmpty());
				cities.put(rs.getString("name"), rs.getString("address.city"));
				// The document with id "1" is checked for its numeric age, 34.
				if (rs.getString("id").equals("1")) assertEquals(34, rs.getInt("age"));
			}
			assertEquals(Map.of("Alice", "Paris", "Bob", "London", "Carol", "Paris"), cities);
		}
	}

	/**
	 * Container testdb.shapes (partition key /id) holding documents of three shapes, the smallest
	 * first, so that neither the first row's layout nor the first page's columns cover the others.
	 */
	static void seedShapes() throws Exception {
		String base = RequestLayerTest.ENDPOINT + "/dbs/testdb/colls";
		HttpClient http = HttpClient.newHttpClient();
		// Creates the container with /id as its hash partition key; responses are discarded
		// without checking, so a create that finds the container already there does not fail the
		// test.
		http.send(HttpRequest.newBuilder(URI.create(base)).POST(HttpRequest.BodyPublishers.ofString("{\"id\":\"shapes\",\"partitionKey\":{\"paths\":[\"/id\"],\"kind\":\"Hash\"}}")).build(),
				HttpResponse.BodyHandlers.discarding());
		for (String doc : new String[] { "{\"id\":\"a\",\"name\":\"Ann\"}",
				"{\"id\":\"b\",\"name\":\"Dan\",\"age\":52,\"address\":{\"city\":\"Rome\"}}",
				"{\"nick\":\"E\",\"age\":19,\"name\":\"Eve\",\"id\":\"c\"}" }) {
			// Each document is upserted with its own id as the partition key, so a repeated run
			// overwrites rather than duplicates.
			http.send(HttpRequest.newBuilder(URI.create(base + "/shapes/docs")).header("x-ms-documentdb-is-upsert", "True")
					.header("x-ms-documentdb-partitionkey", "[\"" + new org.json.JSONObject(doc).getString("id") + "\"]")
					.POST(HttpRequest.BodyPublishers.ofString(doc)).build(), HttpResponse.BodyHandlers.discarding());
		}
	}

	@Test
	void documentsOfDifferentShapesKeepEachValueUnderItsColumn() throws Exception {
		seedShapes();
		// Runs once with the default page size and once with one document per page, so columns
		// seen only on later pages must still show up.
		for (String pageSize : new String[] { "", "Pagesize=1;" }) {
			try (Connection c = DriverManager.getConnection(URL + pageSize)) {
				ResultSet rs = c.createStatement().executeQuery("SELECT * FROM shapes");
				ResultSetMetaData md = rs.getMetaData();
				Map<String, Integer> types = new HashMap<String, Integer>();
				for (int i = 1; i <= md.getColumnCount(); i++) types.put(md.getColumnName(i), md.getColumnType(i));
				// age is INTEGER even though the first document lacks it; address.city and nick
				// come only from the second and third documents.
				assertEquals(Types.INTEGER, types.get("age"), pageSize);
				assertTrue(types.containsKey("address.city") && types.containsKey("nick"), types.toString());
				Map<String, String> rows = new HashMap<String, String>();
				while (rs.next()) rows.put(rs.getString("id"), rs.getString("name") + "|" + rs.getString("age") + "|" + rs.getString("address.city") + "|" + rs.getString("nick"));
				// Missing properties read as null rather than as values shifted in from another
				// shape.
				assertEquals(Map.of("a", "Ann|null|null|null", "b", "Dan|52|Rome|null", "c", "Eve|19|null|E"), rows);

				assertEquals(List.of("Dan"), firstColumn(c, "SELECT name FROM shapes WHERE age > 30"));
				// The AggregatePagingTest helper joins each row's columns with " | ", and missing
				// values print as null.
				assertEquals(List.of("Ann | null | null", "Dan | 52 | Rome", "Eve | 19 | null"), AggregatePagingTest.rows(c, "SELECT name, age, address.city FROM shapes"));
			}
		}
	}

	@Test
	void whereGoesToCosmosSql() throws Exception {
		String sql = "SELECT id, name FROM people WHERE age > 30 AND address.city = 'Paris'";
		try (Connection c = DriverManager.getConnection(URL)) {
			DbConnection handler = (DbConnection)ConnectionUtils.getConnectionHandler(c);
			QueryContext context = handler.newContext();
			context.setAttribute("query", SqlStatement.parse(sql));
			// Running DocumentQueryExecutor on the parsed statement shows the request it builds:
			// each name becomes a bracket path on C, the dotted name splits into nested keys, and
			// the string literal is double-quoted.
			DocumentQueryExecutor executor = new DocumentQueryExecutor();
			executor.execute(context);
			assertEquals("SELECT C[\"id\"], C[\"name\"] FROM C WHERE C[\"age\"] > 30 AND C[\"address\"][\"city\"] = \"Paris\"",
					new org.json.JSONObject(executor.connectionProperties.getProperty("postdata")).getString("query"));

			ResultSet rs = c.createStatement().executeQuery(sql);
			// Only the two selected columns come back, in select order, and the two matching
			// documents are the only rows.
			assertEquals(2, rs.getMetaData().getColumnCount());
			assertEquals("name", rs.getMetaData().getColumnName(2));
			assertTrue(rs.next());
			assertEquals("Alice", rs.getString("name"));
			assertTrue(rs.next());
			assertEquals("Carol", rs.getString(2));
			assertFalse(rs.next());

			assertEquals(List.of("Alice", "Carol"), firstColumn(c, "SELECT name FROM people WHERE name IN ('Alice', 'Carol')"));
			assertEquals(List.of("Bob", "Carol"), firstColumn(c, "SELECT name FROM people WHERE name = 'Bob' OR age > 40"));
			// Function calls in WHERE, nested ones included, filter just as plain comparisons do.
			assertEquals(List.of("Bob"), firstColumn(c, "SELECT name FROM people WHERE LOWER(name) = 'bob'"));
			assertEquals(List.of("Bob"), firstColumn(c, "SELECT name FROM people WHERE CONCAT('x', LOWER(name)) = 'xbob'"));
			// TOP and LIMIT each cap the result at two rows.
			assertEquals(2, firstColumn(c, "SELECT TOP 2 name FROM people").size());
			assertEquals(2, firstColumn(c, "SELECT name FROM people LIMIT 2").size());
			// A query resumed from a token whose page holds no documents gives no rows.
			assertEquals(List.of(), firstColumn(c, "SELECT document() AS tok FROM people WHERE age > 100"));
		}
	}

	@Test
	void pushedWhereKeepsItsGroupingBareFunctionsAndKeysUnderOr() throws Exception {
		try (Connection c = DriverManager.getConnection(URL)) {
			// Brackets are kept: in the first query both OR branches still need age under 30, and
			// in the second the bare name test passes whatever the age.
			assertEquals(List.of("Bob"), firstColumn(c, "SELECT name FROM people WHERE age < 30 AND (name = 'Bob' OR name = 'Carol')"));
			assertEquals(List.of("Bob", "Carol"), firstColumn(c, "SELECT name FROM people WHERE (age > 30 AND name = 'Carol') OR name = 'Bob'"));
			assertEquals(List.of("Bob", "Carol"), firstColumn(c, "SELECT name FROM people WHERE CONTAINS(name, 'o')"));
			assertEquals(List.of("Carol"), firstColumn(c, "SELECT name FROM people WHERE STARTSWITH(name, 'Ca')"));
			assertEquals(List.of("Bob", "Carol"), firstColumn(c, "SELECT name FROM people WHERE CONTAINS(name, 'o') OR age > 40"));
			// A function under OR is bracketed with the IS_DEFINED that a later OR joins to it.
			assertEquals(List.of("Bob", "Carol"), firstColumn(c, "SELECT name FROM people WHERE age > 40 OR CONTAINS(name, 'Bo') OR IS_DEFINED(nosuch)"));

			// A key value under OR does not pin the query to its partition (the stand-in ignores the header).
			DocumentQueryExecutor executor = new DocumentQueryExecutor();
			// Both ids are found because no partitionkey is set and cross-partition querying stays
			// enabled.
			assertEquals(2, AggregatePagingTest.run(c, executor, "SELECT name FROM people WHERE id = '2' OR id = '3'", null).getRows().size());
			assertNull(executor.connectionProperties.getProperty("partitionkey"));
			assertEquals("true", executor.connectionProperties.getProperty("enablecrosspartition"));

			// LIMIT bounds a query pinned to one partition as TOP does.
			executor = new DocumentQueryExecutor();
			AggregatePagingTest.run(c, executor, "SELECT name FROM people WHERE id = '1' LIMIT 2", null);
			assertEquals("[\"1\"]", executor.connectionProperties.getProperty("partitionkey"));
			assertTrue(executor.connectionProperties.getProperty("postdata").contains("SELECT TOP 2 "));
		}
	}

	@Test
	void unknownTableAndSchemaAreErrors() throws Exception {
		try (Connection c = DriverManager.getConnection(URL)) {
			// An unknown table and an unknown schema each fail with a message naming the missing
			// name.
			assertEquals("A table could not be found that matches nosuch.",
					assertThrows(SQLException.class, () -> c.createStatement().executeQuery("SELECT * FROM nosuch")).getMessage());
			assertEquals("Schema 'nodb' does not exist.",
					assertThrows(SQLException.class, () -> c.createStatement().executeQuery("SELECT * FROM nodb.people")).getMessage());
		}
	}

	@Test
	void masterTokenSignsVerbResourceTypeLinkAndDate() throws Exception {
		RequestProperties props = new RequestProperties();
		props.setProperty("authscheme", "AccountKey");
		props.setProperty("AccountKey", "c3RhbmQtaW4ta2V5");
		String date = "Thu, 01 Jan 1970 00:00:00 GMT";
		// The arguments are verb, resource link, resource type and date; the expected token is
		// computed below without using the driver.
		String token = CosmosQueryEngine.buildAuthHeader(props, "GET", "dbs/testdb/colls/people", "docs", date);

		// The signed text is the verb, resource type, link and date, each followed by a newline,
		// plus an empty last line, with verb and date lower-cased; the token is the URL-encoded
		// type, version and Base64 signature.
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec("stand-in-key".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		String signature = Base64.getEncoder().encodeToString(
				mac.doFinal("get\ndocs\ndbs/testdb/colls/people\nthu, 01 jan 1970 00:00:00 gmt\n\n".getBytes(StandardCharsets.UTF_8)));
		assertEquals(java.net.URLEncoder.encode("type=master&ver=1.0&sig=" + signature, StandardCharsets.UTF_8), token);
	}
}
