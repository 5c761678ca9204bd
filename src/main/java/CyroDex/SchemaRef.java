package CyroDex;

/**
 * Names the schema a table is in.
 */
public class SchemaRef {

	/**
	 * Kept exactly as given.
	 */
	private final String name;

	public SchemaRef(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
