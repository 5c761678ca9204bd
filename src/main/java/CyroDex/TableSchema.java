package CyroDex;

/**
 * The metadata of a table; for now the schema it is in.
 */
public class TableSchema {

	private final SchemaRef schema;

	public TableSchema(SchemaRef schema) {
		this.schema = schema;
	}

	public SchemaRef getSchema() {
		return schema;
	}
}
