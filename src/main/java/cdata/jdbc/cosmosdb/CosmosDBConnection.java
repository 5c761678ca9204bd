/*
 * Wraps a ConnectionHandler built from the driver's settings and passes it to each statement it
 * creates, keeping only a closed flag of its own. Once close sets that flag, createStatement and
 * prepareStatement(String) refuse with SQLException, isClosed reports true and isValid false. The
 * client-info setters throw SQLClientInfoException. Every other Connection method throws
 * SQLFeatureNotSupportedException, including transactions, metadata, savepoints, type maps,
 * wrapping and the overloads that take a result set type, holdability, generated-key flag or
 * column list.
 */
package cdata.jdbc.cosmosdb;

import CyroDex.ConnectionHandler;
import CyroDex.ConnectionSettings;
import CyroDex.CosmosDBPreparedStatement;
import CyroDex.CosmosDBStatement;

import java.sql.*;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * A JDBC connection to Cosmos DB, opened by the driver with its settings. Methods that no part of
 * the driver supports throw SQLFeatureNotSupportedException.
 */
public class CosmosDBConnection implements Connection {
	/**
	 * Created once per connection, and the same object goes to every statement this connection
	 * creates.
	 */
	private final ConnectionHandler handler;
	/**
	 * Only close sets this, and nothing clears it, so a closed connection stays closed; isClosed,
	 * isValid and the two working create methods read it.
	 */
	private boolean closed;

	/**
	 * The handler is built at once, so an exception from ConnectionHandler's constructor reaches
	 * the caller and no connection object is returned.
	 */
	public CosmosDBConnection(ConnectionSettings settings) {
		this.handler = new ConnectionHandler(settings);
	}

	public ConnectionHandler getHandler() {
		return handler;
	}

	/**
	 * Marks the connection closed and does nothing more: the handler and any statements already
	 * created are left as they are. A second call has no further effect.
	 */
	@Override
	public void close() throws SQLException {
		closed = true;
	}

	@Override
	public boolean isClosed() throws SQLException {
		return closed;
	}

	/**
	 * The timeout is not used and no request is made; the answer is simply the inverse of the
	 * closed flag.
	 */
	@Override
	public boolean isValid(int timeout) throws SQLException {
		return !closed;
	}

	/**
	 * Both client-info setters throw SQLClientInfoException because the Connection interface
	 * declares only that checked type for them, so SQLFeatureNotSupportedException could not be
	 * thrown here. The getters below are free to throw it.
	 */
	@Override
	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		throw new SQLClientInfoException();
	}

	@Override
	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		throw new SQLClientInfoException();
	}

	@Override
	public String getClientInfo(String name) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public Properties getClientInfo() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Checks the flag before building, so a caller gets SQLException after close instead of a
	 * statement. The statement receives both this connection and the shared handler.
	 */
	@Override
	public Statement createStatement() throws SQLException {
		if(closed) throw new SQLException("The connection is closed.");
		return new CosmosDBStatement(this, handler);
	}

	/**
	 * The SQL text is handed over as given; nothing is parsed or checked at this point.
	 */
	@Override
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		if(closed) throw new SQLException("The connection is closed.");
		return new CosmosDBPreparedStatement(this, handler, sql);
	}

	@Override
	public CallableStatement prepareCall(String sql) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public String nativeSQL(String sql) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Auto-commit, commit and rollback all throw, so writes cannot be grouped into one unit
	 * through this connection.
	 */
	@Override
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public boolean getAutoCommit() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void commit() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void rollback() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Tools that call getMetaData get SQLFeatureNotSupportedException, not an empty metadata
	 * object.
	 */
	@Override
	public DatabaseMetaData getMetaData() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setReadOnly(boolean readOnly) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public boolean isReadOnly() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setCatalog(String catalog) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public String getCatalog() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setTransactionIsolation(int level) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public int getTransactionIsolation() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void clearWarnings() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Only the no-argument createStatement and the single-argument prepareStatement work. Each
	 * overload that takes a result set type, concurrency, holdability, generated-key flag or
	 * column list throws, even when the arguments match the defaults.
	 */
	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public Map<String, Class<?>> getTypeMap() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setHoldability(int holdability) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public int getHoldability() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public Savepoint setSavepoint() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public Savepoint setSavepoint(String name) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void rollback(Savepoint savepoint) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public Clob createClob() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public Blob createBlob() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public NClob createNClob() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public SQLXML createSQLXML() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setSchema(String schema) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public String getSchema() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void abort(Executor executor) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public int getNetworkTimeout() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Both wrapper methods throw, so the handler cannot be reached through unwrap; getHandler is
	 * the way to it.
	 */
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}
}
