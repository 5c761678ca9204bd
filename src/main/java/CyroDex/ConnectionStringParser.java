package CyroDex;

import java.util.Hashtable;

/**
 * Reads connection strings: "key=value;" pairs, where a value may be quoted with ' or " (a doubled
 * quote inside stands for one, and ";" inside quotes is part of the value).
 */
public class ConnectionStringParser {

	public static Hashtable<String, String> parse(String s) throws Exception {
		Hashtable<String, String> props = new Hashtable<String, String>();
		// A null string gives an empty table.
		int n = s == null ? 0 : s.length();
		int i = 0;
		while(i < n) {
			int end = s.indexOf(';', i);
			int eq = s.indexOf('=', i);
			// An '=' found after the next ';' belongs to a later part.
			if(eq < 0 || (end >= 0 && end < eq)) {
				// A part without "=" names no property.
				i = end < 0 ? n : end + 1;
				continue;
			}
			// The key is trimmed but keeps its case.
			String key = s.substring(i, eq).trim();
			i = eq + 1;
			while(i < n && s.charAt(i) == ' ') i++;
			StringBuilder value = new StringBuilder();
			if(i < n && (s.charAt(i) == '"' || s.charAt(i) == '\'')) {
				char q = s.charAt(i++);
				// The loop ends at a quote that is not doubled; a doubled quote adds one quote,
				// e.g. 'it''s' gives it's.
				while(i < n && (s.charAt(i) != q || (i + 1 < n && s.charAt(i + 1) == q))) {
					// Skips the first quote of a pair.
					if(s.charAt(i) == q) i++;
					value.append(s.charAt(i++));
				}
				// A quote with no closing one throws, naming the key.
				if(i >= n) throw new Exception("Unterminated quote in the value of connection property [" + key + "].");
				i++;
			}
			// Text after the closing quote, up to the next ';', is added unquoted: 'a;b'c gives
			// a;bc.
			end = s.indexOf(';', i);
			// The unquoted text is not trimmed, so "a= 1 ;" gives "1 ".
			value.append(s, i, end < 0 ? n : end);
			i = end < 0 ? n : end + 1;
			// Parts with an empty key are dropped; a repeated key keeps its last value.
			if(key.length() > 0) props.put(key, value.toString());
		}
		return props;
	}

	/**
	 * The HTTP-level settings of one request: "format" (the ResponseFormat name) and, when the row
	 * gives one, "timeout" in seconds.
	 */
	public static Hashtable<String, String> parse(OperationSettings settings) {
		Hashtable<String, String> parsed = new Hashtable<String, String>();
		// The timeout is passed on as written, unchecked.
		parsed.put("format", settings.getFormat().name());
		String timeout = settings.getString("timeout");
		if (!StringUtils.isNullOrEmpty(timeout)) {
			parsed.put("timeout", timeout);
		}
		return parsed;
	}

	/**
	 * The kind of value a filter compares with.
	 */
	public enum ValueKind {
		STRING, NUMBER, BOOLEAN, NULL, LIST, UNKNOWN
	}

	public static ValueKind kindOf(LiteralType kind) {
		// Matched by constant name; a LiteralType name with no ValueKind of that name throws
		// IllegalArgumentException.
		return kind == null ? ValueKind.UNKNOWN : ValueKind.valueOf(kind.name());
	}

	/**
	 * Reads a comparison of a table column with a value into its two sides: the column (its
	 * attribute of that name, else its name; its parameter and node) and the value (its text, the
	 * items of an IN list, its kind). False when the left side is no column; an unknown column
	 * throws "Unrecognized column".
	 */
	public static boolean parseComparison(ComparisonExpression comparison, FilterParts column, FilterParts value,
			TableSchema schema, ComparisonOperator operator, String nameAttribute) throws FunctionException {
		SqlExpression left = comparison.getLeft();
		SqlExpression right = comparison.getRight();
		// The value kind is set before any check, so it is filled even when the method gives
		// false.
		value.valueKind = right instanceof ExpressionList ? ValueKind.LIST : kindOf(right.getDescriptor().getKind());
		if (!(left instanceof ColumnReference) || left instanceof StarExpression) {
			return false;
		}
		SqlParameter parameter = schema.getColumn(left.getName());
		// An empty or missing name attribute falls back to the parameter's own name.
		column.columnName = StringUtils.ifEmpty(parameter.getAttribute(nameAttribute), parameter.getName());
		column.sqlParam = parameter;
		column.setNode((ColumnReference) left);
		if (operator == ComparisonOperator.IN && right instanceof ExpressionList) {
			parseList((ExpressionList) right, value);
		} else if (right instanceof ParameterExpression) {
			Object bound = ((ParameterExpression) right).getParameter().getValue();
			// The bound value's text goes into columnName; a null value gives null.
			value.columnName = bound == null ? null : bound.toString();
		} else if (right instanceof LiteralExpression) {
			value.columnName = ((LiteralExpression) right).getValue();
		} else {
			// Any other right side gives false, although the column side is already filled.
			return false;
		}
		return true;
	}

	/**
	 * Adds the items of an IN list to the value side: a literal's value, a bound parameter's value,
	 * the SQL text of any other item.
	 */
	public static void parseList(ExpressionList list, FilterParts value) {
		for (Object item : list) {
			if (item instanceof ParameterExpression) {
				Object bound = ((ParameterExpression) item).getParameter().getValue();
				value.getValues().add(bound == null ? null : bound.toString());
			} else {
				value.getValues().add(((SqlExpression) item).getDescriptor().asText(null));
			}
		}
	}

	/**
	 * The container of that name in the connection's schema, or null.
	 */
	public static TableDescriptor findTable(DbConnection connection, String table, boolean ignoreCase) throws FunctionException {
		TableMatches tables = connection.findTables(connection.getCatalogName(), connection.getDefaultSchema(), table, ignoreCase);
		// Only the first match is used.
		return tables.count() == 0 ? null : tables.get(0);
	}

	/**
	 * The name the connection's state keeps a scanned table under.
	 */
	static String tableKey(String schema, String table) {
		// E.g. schema db1, table people gives "tableschema:db1.people". The catalog is not part of
		// the key.
		return "tableschema:" + schema + "." + table;
	}

	/**
	 * The table as the engine reads it. The container (in the database the schema names) gives
	 * the _rid column's OTHER:* attributes: PARTITIONPATH, DBRID, DBID, COLLRID, COLLID and
	 * INDEXINGMODE. The columns and their types come from a row scan of the first RowScanDepth
	 * documents (with FlattenObjects off only _rid and id are known). A context carrying a
	 * "tableschema" gets that one; a table scanned before on the connection is taken from its
	 * state.
	 */
	public static TableSchema resolveSchema(QueryContext context, String catalog, String schema, String table)
			throws FunctionException {
		// A context carrying a schema, as the scan below does with read, gets it back without any
		// request.
		TableSchema given = (TableSchema) context.getAttribute("tableschema");
		if (given != null) {
			return given;
		}
		DbConnection connection = (DbConnection) context.getAttribute("connection");
		TableSchema known = (TableSchema) connection.getStateStore().get(tableKey(schema, table));
		if (known != null) {
			return known;
		}
		// The engine is used only to read the database's rid.
		CosmosQueryEngine engine = new CosmosQueryEngine();
		engine.initialize(connection.newContext());
		String databaseRid = engine.getSchemaRid(schema);
		TableMatches tables = connection.findTables(catalog, schema, table, false);
		if (tables.count() == 0) {
			throw QueryErrors.create(true, "A table could not be found that matches {0}.", new Object[] { table });
		}
		TableDescriptor container = tables.get(0);
		TableSchema read = new TableSchema(new SchemaRef(schema), table);
		SqlParameter rid = new SqlParameter("_rid", "string");
		rid.setAttribute("OTHER:PARTITIONPATH", container.getPartitionPath());
		rid.setAttribute("OTHER:DBRID", databaseRid);
		rid.setAttribute("OTHER:DBID", schema);
		rid.setAttribute("OTHER:COLLRID", container.getRid());
		rid.setAttribute("OTHER:COLLID", container.getName());
		rid.setAttribute("OTHER:INDEXINGMODE", container.getIndexingMode());
		for (SqlParameter column : new SqlParameter[] { rid, new SqlParameter("id", "string") }) {
			column.setAttribute("other:internalcolumnname", column.getName());
			column.setAttribute("TableName", table);
			column.setAttribute("BaseSchemaName", schema);
			read.addColumn(column);
		}

		TableSchema result = read;
		// FlattenObjects is on unless turned off.
		if (connection.getBooleanProperty("FlattenObjects", true)) {
			QueryContext scan = connection.newContext();
			scan.setAttribute("tableschema", read);
			// RowScanDepth defaults to 100, giving SELECT TOP 100.
			int depth = StringUtils.toInt(connection.getProperty("RowScanDepth"), 100);
			// The scan reads RowScanDepth documents in one page, whatever Pagesize says.
			scan.getConfig().setProperty("pagesize", String.valueOf(depth));
			scan.setAttribute("query", SqlStatement.parse("SELECT TOP " + depth
					+ " * FROM " + SqlTokenizer.quoteName(schema) + "." + SqlTokenizer.quoteName(table)));
			new DocumentQueryExecutor().execute(scan);
			// Once the scan finds columns, the result is built from its rows alone. The OTHER:*
			// attributes set on read's _rid carry over only when those rows hold them.
			if (!scan.getColumnRows().isEmpty()) {
				result = new TableSchema(new SchemaRef(schema), table);
				for (RequestProperties row : scan.getColumnRows()) {
					SqlParameter column = new SqlParameter(row.getProperty("ColumnName"), row.getProperty("DataTypeName"));
					// Every property of a column row becomes an attribute, ColumnName and
					// DataTypeName included.
					for (String name : row.getColumnIndexes().keySet()) {
						column.setAttribute(name, row.getProperty(name));
					}
					result.addColumn(column);
				}
			}
		}
		// Stored even when the scan found nothing, so later calls on the connection reuse it
		// without scanning.
		connection.getStateStore().put(tableKey(schema, table), result);
		return result;
	}

	/**
	 * Prepares a table of raw JSON documents (one JsonData column). No schema gives such a
	 * table, so it is refused.
	 */
	public static void prepareTable(QueryContext context, String table, boolean rawJson) throws FunctionException {
		// Always throws, whatever rawJson is.
		throw QueryErrors.create("Table [{0}] of raw JSON documents is not supported.", new Object[] { table });
	}

	/**
	 * The kind of value a column of the data type name holds.
	 */
	public static ValueKind toValueType(String dataType) {
		// Only INTEGER, BIGINT and DOUBLE count as numbers; DECIMAL or a date type gives STRING.
		switch (SqlParameter.typeOf(dataType)) {
		case java.sql.Types.INTEGER:
		case java.sql.Types.BIGINT:
		case java.sql.Types.DOUBLE:
			return ValueKind.NUMBER;
		case java.sql.Types.BOOLEAN:
			return ValueKind.BOOLEAN;
		default:
			return ValueKind.STRING;
		}
	}

	/**
	 * The temp table a statement takes its rows from, given as the "temptable" option of its
	 * table; null when it names none.
	 */
	public static String getTempTableName(ParsedStatement statement) {
		SqlQuery table = statement.getTable();
		// A missing table or missing options give null.
		return table == null || table.getOptions() == null ? null : table.getOptions().get("temptable");
	}

	/**
	 * Whether the statement runs once per row of a temp table.
	 */
	public static boolean isBatchOperation(ParsedStatement statement) {
		// An empty temptable option counts as none.
		return !StringUtils.isNullOrEmpty(getTempTableName(statement));
	}
}
