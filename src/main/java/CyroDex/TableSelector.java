package CyroDex;

/**
 * A SELECT of the given columns (all when null) from one table.
 */
public class TableSelector
{
	private final ExpressionList<SqlExpression> columns;
	private SqlQuery table;

	public TableSelector(ExpressionList<SqlExpression> columns)
	{
		this.columns = columns;
	}

	public void setTable(SqlQuery table)
	{
		this.table = table;
	}

	public String toSql()
	{
		return "SELECT " + (columns == null ? "*" : columns.join()) + " FROM " + table;
	}
}
