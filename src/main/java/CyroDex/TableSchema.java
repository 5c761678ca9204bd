package CyroDex;

/**
 * The metadata of a table: the schema it is in, its name and its columns.
 */
public class TableSchema {

	private final SchemaRef schema;

	public TableSchema(SchemaRef schema) {
		this.schema = schema;
	}

	public SchemaRef getSchema() {
		return schema;
	}

	private String name;
	private final java.util.ArrayList<SqlParameter> columns = new java.util.ArrayList<SqlParameter>();

	public TableSchema(SchemaRef schema, String name) {
		this(schema);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addColumn(SqlParameter column) {
		columns.add(column);
	}

	/**
	 * The columns in the order they were added.
	 */
	public java.util.List<SqlParameter> getColumns() {
		return columns;
	}

	/**
	 * Whether the table has the column, whatever the case of its name.
	 */
	public boolean hasColumn(String columnName) {
		return find(columnName) != null;
	}

	public SqlParameter getColumn(String columnName) throws FunctionException {
		SqlParameter column = find(columnName);
		if (column == null) {
			throw ErrorFactory.create("Unrecognized column [{0}] in table [{1}].", columnName, name);
		}
		return column;
	}

	public int getColumnType(String columnName) throws FunctionException {
		return getColumn(columnName).getType();
	}

	/**
	 * An attribute of a column, such as OTHER:PARTITIONPATH of _rid; null when the column lacks it.
	 */
	public String getProperty(String columnName, String attribute) throws FunctionException {
		return getColumn(columnName).getAttribute(attribute);
	}

	private SqlParameter find(String columnName) {
		for (SqlParameter column : columns) {
			if (column.getName().equalsIgnoreCase(columnName)) {
				return column;
			}
		}
		return null;
	}

	public int getColumnCount() {
		return columns.size();
	}

	public SqlParameter getColumnAt(int index) {
		return columns.get(index);
	}

	public String getColumnName(int index) {
		return columns.get(index).getName();
	}

	/**
	 * Whether the column at the index can be written (its IsUpdateable, else whether it is not
	 * read-only).
	 */
	public boolean isUpdatable(int index) {
		SqlParameter column = columns.get(index);
		return StringUtils.toBoolean(column.getAttribute("IsUpdateable"), !column.isReadOnly());
	}
}
