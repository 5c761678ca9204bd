package CyroDex;

import java.sql.SQLException;

/**
 * An error raised while handing SQL results or output to a receiver.
 */
public class SqlException extends SQLException {
}
