package CyroDex;

import cdata.jdbc.cosmosdb.CosmosDBConnection;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * Helpers shared by the driver and its connections.
 */
public class ConnectionUtils {

	/**
	 * The connection string a url part stands for: the part itself, or "" for none.
	 */
	public static String resolveConnectionString(String url) {
		return url == null ? "" : url;
	}

	/**
	 * The connection must be a CosmosDBConnection; any other Connection fails the cast.
	 */
	public static Object getConnectionHandler(Connection connection) {
		return ((CosmosDBConnection)connection).getHandler();
	}

	/**
	 * An SQLException passes through as is; any other exception is wrapped with its message, or
	 * its toString when it has none, and stays attached as the cause.
	 */
	public static SQLException toSQLException(Exception e) {
		if(e instanceof SQLException) return (SQLException)e;
		String message = e.getMessage() != null ? e.getMessage() : e.toString();
		// Code 501: a part of the statement the driver cannot carry out.
		if(e instanceof FunctionException && "501".equals(((FunctionException)e).getCode())) return new SQLFeatureNotSupportedException(message, e);
		return new SQLException(message, e);
	}

	public static SQLFeatureNotSupportedException notSupported(String message) {
		return new SQLFeatureNotSupportedException(message);
	}
}
