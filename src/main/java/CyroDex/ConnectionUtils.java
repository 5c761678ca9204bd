package CyroDex;

import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * Connection helpers shared by the driver and the library pieces.
 */
public final class ConnectionUtils {
    private ConnectionUtils() {
    }

    /**
     * Returns an SQLException as it is; wraps any other exception, keeping its message.
     */
    public static SQLException toSQLException(Exception e) {
        if (e instanceof SQLException) {
            return (SQLException) e;
        }
        return new SQLException(e.getMessage(), e);
    }

    public static SQLFeatureNotSupportedException notSupported(String message) {
        return new SQLFeatureNotSupportedException(message);
    }
}
