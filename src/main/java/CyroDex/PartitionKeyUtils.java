package CyroDex;

import java.sql.Types;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A partition key value of a statement (the value and the key column it is for), and the helpers
 * for partition key paths. A container's paths ("/id", "/address/city") read as key columns
 * named with the separator ("id", "address.city"); several keys are separated by spaces.
 */
public class PartitionKeyUtils {
	private final String value;
	private final SqlParameter column;

	public PartitionKeyUtils(String value, SqlParameter column) {
		this.value = value;
		this.column = column;
	}

	public String getValue() {
		return value;
	}

	public SqlParameter getColumn() {
		return column;
	}

	/**
	 * The key columns of the container's partition key paths; "" when it has none.
	 */
	public static String buildPath(DbConnection connection, String partitionPaths) {
		String separator = CosmosQueryEngine.getSeparator(connection);
		StringBuilder columns = new StringBuilder();
		for (String path : splitSpaced(partitionPaths)) {
			// Leading slashes are dropped and the rest is split on "/" and joined with the
			// separator: "/address/city" with "." gives "address.city".
			String column = String.join(separator, StringUtils.split(path.replaceAll("^/+", ""), "/"));
			// Columns are joined by single spaces; no paths give "".
			columns.append(columns.length() == 0 ? "" : " ").append(column);
		}
		return columns.toString();
	}

	public static String[] splitSpaced(String keyColumns) {
		// Null, empty or blank gives no columns; runs of whitespace count as one break, so " id
		// pk " gives [id, pk].
		return StringUtils.isNullOrEmpty(keyColumns) || keyColumns.trim().isEmpty() ? new String[0]
				: keyColumns.trim().split("\\s+");
	}

	/**
	 * Whether the key columns name the column (a name or a SqlParameter), whatever the case.
	 */
	public static boolean containsToken(String keyColumns, Object column) {
		// Any other kind of column throws ClassCastException; a null name never matches.
		String name = column instanceof SqlParameter ? ((SqlParameter) column).getName() : (String) column;
		for (String keyColumn : splitSpaced(keyColumns)) {
			if (keyColumn.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isEmpty(ArrayList<PartitionKeyUtils> values) {
		return values == null || values.isEmpty();
	}

	/**
	 * Whether no key value is known: none was given, or one was given without a value.
	 */
	public static boolean isMissingKey(ArrayList<PartitionKeyUtils> values) {
		if (isEmpty(values)) {
			return true;
		}
		for (PartitionKeyUtils key : values) {
			// One null value among several makes the whole key missing.
			if (key.value == null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether every key column has an entry among the values, with a value when requireValues.
	 */
	public static boolean matchesColumns(ArrayList<PartitionKeyUtils> values, String keyColumns, boolean requireValues) {
		// No key columns gives true; otherwise values must be non-null for find.
		for (String keyColumn : splitSpaced(keyColumns)) {
			PartitionKeyUtils key = find(values, keyColumn);
			// A key column with no entry always fails; an entry without a value fails only when
			// requireValues.
			if (key == null || requireValues && key.value == null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Whether the column is a key of the table: the key column itself, or, when partition keys
	 * count as keys, a partition key column.
	 */
	public static boolean matchesPath(boolean partitionKeyAsPk, String column, String keyColumn, String partitionPaths,
			DbConnection connection) {
		// The key column matches by name in any case; partition key columns count only when
		// partitionKeyAsPk, their names rebuilt from the paths on every call.
		return StringUtils.equalsIgnoreCase(column, keyColumn)
				|| partitionKeyAsPk && containsToken(buildPath(connection, partitionPaths), column);
	}

	/**
	 * The x-ms-documentdb-partitionkey header: the values as a JSON array in the order of the key
	 * columns (all values in their order when no key columns are given), numbers and booleans by
	 * their column's type; "" when there are no values.
	 */
	public static String toJsonArray(ArrayList<PartitionKeyUtils> values, String keyColumns) {
		if (isEmpty(values)) {
			return "";
		}
		JSONArray header = new JSONArray();
		String[] columns = splitSpaced(keyColumns);
		// With no key columns every value goes in list order; otherwise only matched ones, in key
		// column order. Key columns "b a" with values a=1, b=2 give [2, 1] for numeric columns.
		if (columns.length == 0) {
			for (PartitionKeyUtils key : values) {
				header.put(key.toJson());
			}
		}
		for (String keyColumn : columns) {
			PartitionKeyUtils key = find(values, keyColumn);
			if (key != null) {
				header.put(key.toJson());
			}
		}
		return header.toString();
	}

	/**
	 * The text of the value at a path such as "/address/city" in a JSON document; a path without
	 * value names the key column at the top. Null when the document has no such value.
	 */
	public static String evaluateJsonPath(String keyColumn, String path, String json) throws FunctionException {
		Object node;
		try {
			// nextValue reads only the first JSON value, so text after it is ignored and a
			// top-level scalar is accepted.
			node = new JSONTokener(json).nextValue();
		} catch (JSONException e) {
			throw ErrorFactory.create(e, "Not a JSON document: " + e.getMessage(), new Object[0]);
		}
		// An empty path means "/" plus the key column; empty segments from leading or doubled
		// slashes are skipped.
		for (String name : StringUtils.split(StringUtils.ifEmpty(path, "/" + keyColumn), "/")) {
			if (!name.isEmpty()) {
				// Stepping into anything but an object gives null, and null stays null for the
				// rest of the path.
				node = node instanceof JSONObject ? ((JSONObject) node).opt(name) : null;
			}
		}
		// JSON null and an absent value both give null; objects and arrays come back as their JSON
		// text.
		return node == null || JSONObject.NULL.equals(node) ? null : node.toString();
	}

	/**
	 * The table's column of that name; a string column of that name when the table lacks it.
	 */
	public static SqlParameter resolveColumn(TableSchema schema, String columnName) throws FunctionException {
		// An unknown column counts as a string, so its key value goes into the header as a JSON
		// string.
		return schema.hasColumn(columnName) ? schema.getColumn(columnName) : new SqlParameter(columnName, "string");
	}

	private static PartitionKeyUtils find(ArrayList<PartitionKeyUtils> values, String keyColumn) {
		for (PartitionKeyUtils key : values) {
			// Values without a column are never found; when columns repeat, the first match wins.
			if (key.column != null && key.column.getName().equalsIgnoreCase(keyColumn)) {
				return key;
			}
		}
		return null;
	}

	private Object toJson() {
		if (value == null) {
			return JSONObject.NULL;
		}
		// A value without a column is treated as VARCHAR.
		int type = column == null ? Types.VARCHAR : column.getType();
		if (type == Types.BOOLEAN) {
			// parseBoolean gives true only for "true" in any case; anything else is false.
			return Boolean.parseBoolean(value);
		}
		// Numeric text in a numeric column becomes a JSON number; other text stays a string even
		// in a numeric column.
		if ((type == Types.INTEGER || type == Types.BIGINT || type == Types.DOUBLE) && StringUtils.isNumeric(value)) {
			return new java.math.BigDecimal(value);
		}
		return value;
	}

	/**
	 * The key values a response row holds under the key columns' names.
	 */
	public static ArrayList<PartitionKeyUtils> parseColumns(RequestProperties row, DbConnection connection, TableSchema schema,
			String keyColumns) throws FunctionException {
		ArrayList<PartitionKeyUtils> values = new ArrayList<PartitionKeyUtils>();
		for (String keyColumn : splitSpaced(keyColumns)) {
			// One entry per key column, typed from the schema, even when the row lacks the column;
			// its value is then null.
			values.add(new PartitionKeyUtils(row.getProperty(keyColumn), resolveColumn(schema, keyColumn)));
		}
		return values;
	}

	/**
	 * The key values of a JSON document, read at the key columns' paths (address.city at
	 * /address/city); a key the document lacks is kept with a null value when keepMissing, else
	 * left out.
	 */
	public static ArrayList<PartitionKeyUtils> parseWithPartition(DbConnection connection, TableSchema schema, String keyColumns,
			String json, boolean keepMissing) throws FunctionException {
		String separator = CosmosQueryEngine.getSeparator(connection);
		ArrayList<PartitionKeyUtils> values = new ArrayList<PartitionKeyUtils>();
		for (String keyColumn : splitSpaced(keyColumns)) {
			// The separator is turned back into slashes, so "address.city" is read at
			// /address/city; text that is not JSON throws.
			String value = evaluateJsonPath(keyColumn, "/" + keyColumn.replace(separator, "/"), json);
			// keepMissing keeps a null entry so isMissingKey reports the gap; otherwise the key is
			// left out.
			if (value != null || keepMissing) {
				values.add(new PartitionKeyUtils(value, resolveColumn(schema, keyColumn)));
			}
		}
		return values;
	}
}
