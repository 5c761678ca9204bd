package CyroDex;

import java.sql.SQLException;
import java.util.Set;

/**
 * Base of the JDBC drivers: the checks they share when a connection is opened.
 */
public abstract class DriverBase2 implements DriverBase {

	/**
	 * Refuses a property name that is not in the set of names the driver knows.
	 */
	protected void validatePropertyName(Set<String> names, String name) throws SQLException {
		// The set's own contains decides, so a HashSet of strings also requires the same case.
		if(!names.contains(name)) {
			throw new SQLException("The property [" + name + "] is not a valid connection property.");
		}
	}
}
