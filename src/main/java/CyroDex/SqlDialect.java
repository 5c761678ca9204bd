package CyroDex;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * What a target database's SQL and metadata look like; works over the target's JDBC connection.
 */
public abstract class SqlDialect
{
	protected final ConnectionSettingsHolder shareddata;

	public SqlDialect(ConnectionSettingsHolder shareddata)
	{
		this.shareddata = shareddata;
	}

	public abstract String getDialectName();

	/**
	 * The settings shared by the connection's dialects.
	 */
	public DialectSettings getConnectionSettings()
	{
		return shareddata.getSettings();
	}

	/**
	 * The target's word for a catalog.
	 */
	public String getCatalogTerm(boolean forReturn)
		throws Exception
	{
		return shareddata.getConnection().getMetaData().getCatalogTerm();
	}

	/**
	 * The target's data types, as its metadata gives them.
	 */
	protected Vector getTypeInfo()
		throws SQLException
	{
		Vector typeInfo = new Vector();
		try (ResultSet rs = shareddata.getConnection().getMetaData().getTypeInfo())
		{
			while (rs.next())
			{
				TypeInfoRecord rec = new TypeInfoRecord();
				rec.typeName = rs.getString("TYPE_NAME");
				rec.dataType = rs.getInt("DATA_TYPE");
				// The SQL type code is taken to be the JDBC DATA_TYPE code.
				rec.sqlDataType = rec.dataType;
				rec.precision = rs.getInt("PRECISION");
				rec.createParams = rs.getString("CREATE_PARAMS");
				// A type that reports CREATE_PARAMS, such as a length, gets a {0} slot, so NAME
				// becomes NAME({0}). A type without them is written by its name alone.
				rec.createFormat = rec.createParams == null ? rec.typeName : rec.typeName + "({0})";
				rec.localTypeName = rs.getString("LOCAL_TYPE_NAME");
				// A type counts as searchable unless the metadata says no WHERE predicate can use
				// it.
				rec.searchable = rs.getShort("SEARCHABLE") != DatabaseMetaData.typePredNone;
				rec.literalPrefix = rs.getString("LITERAL_PREFIX");
				rec.literalSuffix = rs.getString("LITERAL_SUFFIX");
				typeInfo.add(rec);
			}
		}
		return typeInfo;
	}

	/**
	 * Gets the table ready before a statement uses it; the plain target needs nothing.
	 */
	public void ensureTable(SqlQuery query, boolean updating)
		throws Exception
	{
	}

	/**
	 * The columns of a table (name and type name), from the target's metadata; empty when the
	 * table does not exist.
	 */
	public SqlParameter[] getTableColumns(String catalog, String schema, String table, String columnPattern)
		throws Exception
	{
		ArrayList<SqlParameter> columns = new ArrayList<SqlParameter>();
		// The arguments are JDBC getColumns patterns. When no rows match, the result is an empty
		// array, not null.
		try (ResultSet rs = shareddata.getConnection().getMetaData().getColumns(catalog, schema, table, columnPattern))
		{
			while (rs.next())
			{
				columns.add(new SqlParameter(rs.getString("COLUMN_NAME"), rs.getString("TYPE_NAME")));
			}
		}
		return columns.toArray(new SqlParameter[0]);
	}

	/**
	 * Runs the command's SQL on the target with the given parameter values (none when null).
	 */
	public void execute(QueryCommand command, Object[] parameters, int timeout)
		throws Exception
	{
		Connection target = shareddata.getConnection();
		// The statement is closed afterwards, and any results of execute are not read here.
		try (PreparedStatement st = target.prepareStatement(command.getStatement().getText()))
		{
			st.setMaxRows(command.getMaxRows());
			st.setQueryTimeout(timeout);
			// JDBC indexes are 1-based, so parameters[0] fills the first ?. A null array binds
			// nothing.
			for (int i = 0; parameters != null && i < parameters.length; i++)
			{
				st.setObject(i + 1, parameters[i]);
			}
			st.execute();
		}
	}
}
