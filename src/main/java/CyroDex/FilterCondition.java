package CyroDex;

/**
 * One condition of a pushed WHERE clause: column, operator and value, the conjunction joining it
 * to the condition before it (Unknown for the first) and the one that follows it.
 */
public class FilterCondition {
	private final String columnName;
	private final String value;
	private final ComparisonOperator operator;
	private final SqlParameter column;
	private final Conjunction connector;
	private final Conjunction followingConnector;
	/**
	 * Stays UNKNOWN unless the seven-argument constructor or setValueType gives a kind.
	 */
	private ConnectionStringParser.ValueKind valueType = ConnectionStringParser.ValueKind.UNKNOWN;
	private String qualifier;
	/**
	 * The joined table the column belongs to; null for the statement's own table.
	 */
	private SqlQuery table;
	/**
	 * The brackets that open before the condition and close after it.
	 */
	int opens, closes;

	/**
	 * opens and closes start at 0, so a condition without brackets needs no further setting.
	 */
	public FilterCondition(String columnName, String value, ComparisonOperator operator, SqlParameter column,
			Conjunction connector, Conjunction followingConnector) {
		this.columnName = columnName;
		this.value = value;
		this.operator = operator;
		this.column = column;
		this.connector = connector;
		this.followingConnector = followingConnector;
	}

	public FilterCondition(String columnName, String value, ComparisonOperator operator, SqlParameter column,
			Conjunction connector, Conjunction followingConnector, ConnectionStringParser.ValueKind valueType) {
		// Runs the six-argument constructor first, so the kind given here replaces the UNKNOWN
		// default.
		this(columnName, value, operator, column, connector, followingConnector);
		this.valueType = valueType;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getValue() {
		return value;
	}

	public ComparisonOperator getOperator() {
		return operator;
	}

	/**
	 * The table's column the condition is on; null when the column is not in the table.
	 */
	public SqlParameter getColumn() {
		return column;
	}

	public Conjunction getConnector() {
		return connector;
	}

	public Conjunction getFollowingConnector() {
		return followingConnector;
	}

	public ConnectionStringParser.ValueKind getValueType() {
		return valueType;
	}

	public void setValueType(ConnectionStringParser.ValueKind valueType) {
		this.valueType = valueType;
	}

	/**
	 * Sets the table name or alias the column was written with.
	 */
	public void setQualifier(String qualifier) {
		this.qualifier = qualifier;
	}

	public SqlQuery getTable() {
		return table;
	}
}
