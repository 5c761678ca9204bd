package CyroDex;

import java.util.Hashtable;

/**
 * What a connection is opened with: the product name, the connection string and the merged
 * properties (lower-cased names).
 */
public class ConnectionSettings {
	private final String product;
	private final String connectionString;
	/**
	 * Both tables are held as given, not copied, so changes through ConnectionHandler.setProperty
	 * show here.
	 */
	private final Hashtable<String, Object> properties;
	private final Hashtable<String, Object> urlProperties;

	public ConnectionSettings(String product, String connectionString, Hashtable<String, Object> properties, Hashtable<String, Object> urlProperties) {
		this.product = product;
		this.connectionString = connectionString;
		this.properties = properties;
		this.urlProperties = urlProperties;
	}

	public String getProduct() {
		return product;
	}

	public String getConnectionString() {
		return connectionString;
	}

	public Hashtable<String, Object> getProperties() {
		return properties;
	}

	public Hashtable<String, Object> getUrlProperties() {
		return urlProperties;
	}
}
