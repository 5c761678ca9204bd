package CyroDex;

import java.util.ArrayList;

/**
 * Builds SQL text from parts; several parts make a script separated by semicolons.
 */
public class SqlStatementBuilder
{
	private final ArrayList<TableSelector> parts = new ArrayList<TableSelector>();

	public static SqlStatementBuilder create()
	{
		return new SqlStatementBuilder();
	}

	public void add(TableSelector part)
	{
		parts.add(part);
	}

	public String toSql()
	{
		StringBuilder sql = new StringBuilder();
		for (TableSelector part : parts)
		{
			// Every part but the first gets a separator before it, so parts A and B give "A; B".
			sql.append(sql.length() == 0 ? "" : "; ").append(part.toSql());
		}
		return sql.toString();
	}
}
