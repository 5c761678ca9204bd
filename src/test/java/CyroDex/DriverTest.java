/*
 * Tests how CosmosDBDriver is found by URL and how connect merges URL and caller properties into a
 * ConnectionHandler. It also covers validation of unknown names, the config form and runtime key,
 * getPropertyInfo, and the defaults that ConnectionStringBuilder fills in.
 */
package CyroDex;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class DriverTest {
	/**
	 * Ends with a semicolon so that tests can append further name=value pairs directly.
	 */
	static final String URL = "jdbc:cosmosdb:AccountEndpoint=http://127.0.0.1:1;AccountKey=a2V5;";

	static ConnectionHandler handler(Connection c) {
		return (ConnectionHandler)ConnectionUtils.getConnectionHandler(c);
	}

	@Test
	void driverManagerFindsTheDriverForItsUrlsOnly() throws Exception {
		assertTrue(DriverManager.getDriver("jdbc:cosmosdb:x=1") instanceof CosmosDBDriver);
		// Prefix matching ignores case, so the upper-case form with the longer prefix is also
		// accepted.
		assertTrue(DriverManager.getDriver("JDBC:CDATA:COSMOSDB:x=1") instanceof CosmosDBDriver);
		assertThrows(SQLException.class, () -> DriverManager.getDriver("jdbc:other:x=1"));
		CosmosDBDriver d = new CosmosDBDriver();
		assertFalse(d.acceptsURL(null));
		assertFalse(d.acceptsURL(""));
		// This system property limits acceptance to the longer prefix. The finally block clears it
		// so later tests see the default.
		System.setProperty("cdata.jdbc.useCDataPrefixOnly", "true");
		try {
			assertFalse(d.acceptsURL("jdbc:cosmosdb:x=1"));
			assertTrue(d.acceptsURL("jdbc:cdata:cosmosdb:x=1"));
		} finally {
			System.clearProperty("cdata.jdbc.useCDataPrefixOnly");
		}
	}

	@Test
	void connectMergesUrlAndCallerPropertiesAndCloses() throws Exception {
		Properties p = new Properties();
		// The caller's Row_Scan Depth is found as RowScanDepth, so lookups ignore case,
		// underscores and spaces. The URL's AccountKey is kept over the caller's, and the quoted
		// Schema keeps its semicolon.
		p.setProperty("Row_Scan Depth", "5");
		p.setProperty("AccountKey", "fromCaller");
		Connection c = DriverManager.getConnection(URL + "Schema='test;db'", p);
		ConnectionHandler h = handler(c);
		assertEquals("5", h.getProperty("RowScanDepth"));
		assertEquals("a2V5", h.getProperty("accountkey"));
		assertEquals("test;db", h.getProperty("Schema"));
		// Pagesize is set nowhere here, so 1000 is a default filled in on connect.
		assertEquals("1000", h.getProperty("Pagesize"));
		assertNull(h.getProperty("driverconfigonly"));
		assertFalse(c.isClosed());
		c.close();
		assertTrue(c.isClosed());
	}

	@Test
	void connectRefusesUnknownPropertiesUnlessValidationIsOff() throws Exception {
		// An unknown name fails whether it comes from the URL or the caller, and the message names
		// it in lower case.
		SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(URL + "Bogus=1", new Properties()));
		assertTrue(e.getMessage().contains("bogus"), e.getMessage());
		Properties p = new Properties();
		p.setProperty("Bogus", "1");
		assertThrows(SQLException.class, () -> DriverManager.getConnection(URL, p));
		// The novalidation form placed after the prefix accepts the same unknown property.
		assertNotNull(DriverManager.getConnection("jdbc:cosmosdb:novalidation:Bogus=1", p));
	}

	@Test
	void configFormAndRuntimeKeyAreCarriedToTheConnection() throws Exception {
		// runtimeKey is static, so finally resets it to keep other tests unaffected. An RTK given
		// in the URL takes precedence over it.
		CosmosDBDriver.runtimeKey = "RK";
		try {
			ConnectionHandler h = handler(DriverManager.getConnection("jdbc:cdata:cosmosdb:config:AccountKey=k", new Properties()));
			assertEquals("true", h.getProperty("DriverConfigOnly"));
			assertEquals("RK", h.getProperty("rtk"));
			assertEquals("own", handler(DriverManager.getConnection(URL + "RTK=own", new Properties())).getProperty("rtk"));
		} finally {
			CosmosDBDriver.runtimeKey = null;
		}
	}

	@Test
	void propertyInfoDescribesEachProperty() throws Exception {
		Properties p = new Properties();
		p.setProperty("schema", "testdb");
		// The caller's schema value is reported under the name Schema.
		DriverPropertyInfo[] infos = new CosmosDBDriver().getPropertyInfo("jdbc:cosmosdb:", p);
		DriverPropertyInfo endpoint = find(infos, "AccountEndpoint");
		assertTrue(endpoint.required);
		assertNotNull(endpoint.description);
		DriverPropertyInfo auth = find(infos, "AuthScheme");
		assertEquals("AccountKey", auth.value);
		assertEquals(Arrays.asList("AccountKey", "AzureAD", "AzureServicePrincipal", "AzureServicePrincipalCert"), Arrays.asList(auth.choices));
		assertFalse(auth.required);
		assertEquals("testdb", find(infos, "Schema").value);
		assertEquals("x", find(new CosmosDBDriver().getPropertyInfo("jdbc:cosmosdb:accountendpoint=x", null), "AccountEndpoint").value);
	}

	static DriverPropertyInfo find(DriverPropertyInfo[] infos, String name) {
		// Names match exactly, case included; orElseThrow fails the test when none matches.
		return Arrays.stream(infos).filter(i -> i.name.equals(name)).findFirst().orElseThrow();
	}

	@Test
	void connectionStringBuilderMergesDefaults() throws Exception {
		// Wrapping the result in semicolons makes each contains check match only a whole
		// name=value pair. Names come out in lower case, the given Pagesize replaces the 1000
		// default, and no endpoint is added.
		String s = ";" + ConnectionStringBuilder.buildConnectionString("AccountKey=k;Pagesize=50") + ";";
		assertTrue(s.contains(";accountkey=k;"), s);
		assertTrue(s.contains(";pagesize=50;"), s);
		assertFalse(s.contains("pagesize=1000"), s);
		assertTrue(s.contains(";authscheme=AccountKey;"), s);
		assertFalse(s.contains("accountendpoint="), s);
	}
}
