package CyroDex;

import java.sql.Driver;
import java.util.Map;
import java.util.Properties;

/**
 * The state behind one open connection: its settings, the driver that opened it, the caller's
 * properties and the url. Property names are looked up without regard to case.
 */
public class ConnectionHandler extends DbConnection {
	private final ConnectionSettings settings;
	private Driver driver;
	private Properties info;
	private String url;

	public ConnectionHandler(ConnectionSettings settings) {
		this.settings = settings;
	}

	public void initialize(Driver driver, Properties info) {
		this.driver = driver;
		this.info = info;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public ConnectionSettings getSettings() {
		return settings;
	}

	/**
	 * The value of the named property, whatever the case of the name, or null.
	 */
	@Override
	public String getProperty(String name) {
		for(Map.Entry<String, Object> e : settings.getProperties().entrySet()) {
			// A linear scan. If two keys differ only in case, Hashtable order decides which one is
			// found.
			if(e.getKey().equalsIgnoreCase(name)) return e.getValue() == null ? null : e.getValue().toString();
		}
		return null;
	}

	/**
	 * Sets the property under its lower-cased name, as the driver stores them; null removes it.
	 */
	@Override
	public void setProperty(String name, String value) {
		// Only the lower-cased key is set or removed; a key stored in another case stays.
		if(value == null) settings.getProperties().remove(name.toLowerCase());
		else settings.getProperties().put(name.toLowerCase(), value);
	}

	@Override
	public RequestProperties getConfig() {
		RequestProperties config = new RequestProperties();
		for(Map.Entry<String, Object> e : settings.getProperties().entrySet()) {
			// A fresh copy on each call, so changing it leaves the settings alone.
			config.setProperty(e.getKey(), e.getValue() == null ? null : e.getValue().toString());
		}
		return config;
	}
}
