package CyroDex;

import java.sql.Driver;
import java.util.Map;
import java.util.Properties;

/**
 * The state behind one open connection: its settings, the driver that opened it, the caller's
 * properties and the url. Property names are looked up without regard to case.
 */
public class ConnectionHandler {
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
	public Object getProperty(String name) {
		for(Map.Entry<String, Object> e : settings.getProperties().entrySet()) {
			if(e.getKey().equalsIgnoreCase(name)) return e.getValue();
		}
		return null;
	}
}
