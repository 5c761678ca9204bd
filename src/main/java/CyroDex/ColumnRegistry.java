package CyroDex;

import java.util.Vector;

/**
 * Keeps the columns written into a JSON document, one per path.
 */
public final class ColumnRegistry {
	private ColumnRegistry() {
	}

	/**
	 * Adds a column that only names a JSON path, unless one with that path is there.
	 */
	public static void addPath(Vector<ColumnMeta> columns, String jsonPath) {
		for (ColumnMeta column : columns) {
			if (StringUtils.equals(column.jsonPath, jsonPath)) {
				return;
			}
		}
		ColumnMeta column = new ColumnMeta();
		column.jsonPath = jsonPath;
		columns.add(column);
	}

	/**
	 * Adds the column, replacing one with the same path; a column without a JSON path goes under
	 * the root element.
	 */
	public static void addColumn(Vector<ColumnMeta> columns, ColumnMeta meta, String root) {
		if (StringUtils.isNullOrEmpty(meta.jsonPath)) {
			meta.jsonPath = "/" + root + "/" + meta.path;
		}
		for (int i = 0; i < columns.size(); i++) {
			if (StringUtils.equals(columns.get(i).path, meta.path)) {
				columns.set(i, meta);
				return;
			}
		}
		columns.add(meta);
	}
}
