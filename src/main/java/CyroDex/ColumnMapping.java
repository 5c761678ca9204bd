package CyroDex;

/**
 * Pairs the columns of a temp table with the columns of the table its rows are written to: the
 * table's column of each name, or null where the table has none.
 */
public class ColumnMapping {
  public final String[] columnNames;
  public final SqlParameter[] parameters;

  public ColumnMapping(TempTableCursor cursor, SqlStatement statement, DbConnection connection, TableSchema table, boolean ignoreCase) throws FunctionException {
    columnNames = cursor.getColumnNames();
    parameters = new SqlParameter[columnNames.length];
    for (int i = 0; i < columnNames.length; i++) {
      // Columns the table lacks stay null, so parameters keeps the indexes of columnNames.
      if (table.hasColumn(columnNames[i]))
        parameters[i] = table.getColumn(columnNames[i]);
    }
  }
}
