package CyroDex;

/**
 * The products whose url prefixes the driver accepts, with their property definitions. Index 0 is
 * the generic "jdbc" entry.
 */
public class ProductRegistry {
	public static final String[] prefixes = { "jdbc" };

	/**
	 * A fresh cursor over the property table of the named product, or null when none is known.
	 */
	public static PropertyDefinitions getDefinitions(String product) {
		// Only the generic entry has a table. The match ignores case, and any other name, null
		// included, gives null.
		if(!prefixes[0].equalsIgnoreCase(product)) return null;
		// Each call wraps the table in a new cursor, so callers never share a position.
		return new PropertyDefinitions(CosmosDBConnectionProperties2.instance.getProperties());
	}
}
