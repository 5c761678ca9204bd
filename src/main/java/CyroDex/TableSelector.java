package CyroDex;

/**
 * A SELECT of the given columns (all when null) from one table.
 */
public class TableSelector
{
	private final ExpressionList<SqlExpression> columns;
	private SqlQuery table;
	private String quote;

	public TableSelector(ExpressionList<SqlExpression> columns)
	{
		this.columns = columns;
	}

	/**
	 * The table, each part of its name to be put in the given identifier quote.
	 */
	public void setTable(SqlQuery table, String quote)
	{
		this.table = table;
		this.quote = quote;
	}

	public String toSql()
	{
		return "SELECT " + (columns == null ? "*" : columns.join()) + " FROM "
				+ (table.getCatalog() == null ? "" : quote(table.getCatalog()) + ".")
				+ (table.getSchema() == null ? "" : quote(table.getSchema()) + ".") + quote(table.getName());
	}

	private String quote(String name)
	{
		return quote + name.replace(quote, quote + quote) + quote;
	}
}
