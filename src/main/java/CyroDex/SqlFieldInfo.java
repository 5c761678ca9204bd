package CyroDex;

/**
 * A field a FLATTEN function of a statement reads: its table and column.
 */
public class SqlFieldInfo
{
  private final String tableName;
  private final String columnName;

  /**
   * Both names are fixed at construction.
   */
  public SqlFieldInfo(String tableName, String columnName)
  {
    this.tableName = tableName;
    this.columnName = columnName;
  }

  public String getTableName()
  {
    return tableName;
  }

  public String getColumnName()
  {
    return columnName;
  }
}
