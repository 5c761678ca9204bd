package CyroDex;

import java.util.Hashtable;

/**
 * Creates the connection settings for the driver. No provider other than the driver itself is
 * registered, so a url never names one.
 */
public class ProviderRegistry {
	private static final ProviderRegistry INSTANCE = new ProviderRegistry();

	public static ProviderRegistry getInstance() {
		return INSTANCE;
	}

	public Object getProvider(String url) {
		// Always null, so no url selects a provider other than the driver.
		return null;
	}

	public Object createConnectionSettings(String product, String connectionString, Hashtable<String, Object> properties, Hashtable<String, Object> urlProperties) {
		// Each call builds a new settings object from the arguments as given.
		return new ConnectionSettings(product, connectionString, properties, urlProperties);
	}
}
