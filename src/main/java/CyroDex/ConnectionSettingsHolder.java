package CyroDex;

import java.sql.Connection;

/**
 * What the dialects of one connection share: the target connection and its settings.
 */
public class ConnectionSettingsHolder
{
	private final Connection connection;
	/**
	 * Made once per holder, so every dialect sharing the holder sees the same settings.
	 */
	private final DialectSettings settings = new DialectSettings();

	public ConnectionSettingsHolder(Connection connection)
	{
		this.connection = connection;
	}

	public Connection getConnection()
	{
		return connection;
	}

	public DialectSettings getSettings()
	{
		return settings;
	}
}
