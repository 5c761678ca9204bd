package CyroDex;

/**
 * A column of a table schema as it appears in SQL.
 */
abstract class Column {

	/** The table schema the column belongs to; null while it belongs to none. */
	Object parent;

	public abstract String getText();

	public abstract String getQualifier();

	public abstract int getKind();

	public abstract SchemaRef getSchemaRef();

	/**
	 * Typed Object; a column in no table schema gives null.
	 */
	public Object getParent() {
		return parent;
	}
}
