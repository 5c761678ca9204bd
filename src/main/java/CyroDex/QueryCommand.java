package CyroDex;

/**
 * A parsed statement to run on a target and the most rows it may return (0 for no limit).
 */
public class QueryCommand
{
	private final SqlStatement statement;
	/**
	 * 0 means no limit. The value is not checked here.
	 */
	private final int maxRows;

	public QueryCommand(SqlStatement statement, int maxRows)
	{
		this.statement = statement;
		this.maxRows = maxRows;
	}

	public SqlStatement getStatement()
	{
		return statement;
	}

	public int getMaxRows()
	{
		return maxRows;
	}
}
