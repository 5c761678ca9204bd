/*
 * SQL dialect for sync-mode Couchbase connections: it recognises matching URLs, turns on sync mode
 * in the inherited connection settings, reports no catalog term and lists six data types.
 * ensureTable looks up the table's columns through getTableColumns. Only when some come back does
 * it build a statement from a TableSelector, quoted with the connection's identifier quote string,
 * and run it as a query command. Lookup failures are swallowed and read as a missing table, so
 * ensureTable then does nothing.
 */
package CyroDex;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

public class CouchbaseSyncDialect extends SqlDialect
{

	/**
	 * Creates a new CouchbaseSyncDialect.
	 */
	public CouchbaseSyncDialect(ConnectionSettingsHolder shareddata)
	{
		super(shareddata);
	}

	@Override
	public String getDialectName()
	{
		return "SyncCouchbase";
	}
	
	/**
	 * @return
	 */
	public static boolean isSyncCouchbaseUrl(String url)
	{
		// Matching ignores case, so "jdbc:SyncCouchbase:..." passes, as does a URL naming the sync
		// driver class; a null or empty URL returns false before any search.
		return !StringUtils.isNullOrEmpty(url) && (StringUtils.containsIgnoreCase(url, "SyncCouchbase")
				|| StringUtils.containsIgnoreCase(url, "cdata.jdbc.couchbasesync.CouchbaseSyncDriver"));
	}
	
	/**
	 * @return
	 */
	@Override
	public DialectSettings getConnectionSettings()
	{
		DialectSettings settings = super.getConnectionSettings();
		
		// Only syncMode is changed; the settings object the parent built is returned with its
		// other values as they were.
		settings.syncMode = true; 
		
		return settings;
	}
	
	/**
	 * @return "", no catalog term.
	 */
	@Override
	public String getCatalogTerm(boolean forReturn)
		throws Exception
	{
		return "";
	}
	
	/**
	 * Couchbase data types.
	 */
	@Override
	protected Vector getTypeInfo()
		throws SQLException
	{
		// Records are built field by field and appended in this order: VARCHAR, BIT, INTEGER,
		// DATE, TIME, TIMESTAMP.
		Vector typeInfo = new Vector();

		TypeInfoRecord rec;
		
		rec = new TypeInfoRecord();
		rec.typeName = "VARCHAR";
		rec.dataType = Types.VARCHAR;
		// VARCHAR advertises the largest int precision; the {0} in createFormat takes the length
		// parameter named in createParams.
		rec.precision = Integer.MAX_VALUE;
		rec.createFormat = "VARCHAR({0})";
		rec.createParams = "length";
		rec.localTypeName = "VARCHAR";
		rec.fixedLength = false;
		rec.searchable = true;
		rec.literalPrefix = null;
		rec.literalSuffix = null;
		typeInfo.add(rec);	
		
		rec =new TypeInfoRecord();
		rec.typeName = "BIT";
		rec.dataType = Types.BOOLEAN;
		rec.precision = 1;
		rec.createFormat = "BIT";
		rec.createParams = null;
		rec.localTypeName = "BIT";
		rec.fixedLength = true;
		rec.searchable = true;
		rec.literalPrefix = null;
		rec.literalSuffix = null;
		typeInfo.add(rec);
		
		rec =new TypeInfoRecord();
		rec.typeName = "INTEGER";
		rec.dataType = Types.INTEGER;
		rec.precision = 10;
		rec.createFormat = "INTEGER";
		rec.createParams = null;
		rec.localTypeName = "INTEGER";
		rec.fixedLength = true;
		rec.searchable = true;
		rec.literalPrefix = null;
		rec.literalSuffix = null;
		typeInfo.add(rec);
		
		rec =new TypeInfoRecord();
		rec.typeName = "DATE";
		rec.dataType = Types.DATE;
		rec.precision = 3;
		rec.createFormat = "DATE";
		rec.createParams = null;
		rec.localTypeName = "DATE";
		rec.fixedLength = true;
		rec.searchable = true;
		rec.literalPrefix = null;
		rec.literalSuffix = null;
		typeInfo.add(rec);
		
		rec =new TypeInfoRecord();
		rec.typeName = "TIME";
		rec.dataType = Types.TIME;
		rec.precision = 5;
		rec.createFormat = "TIME";
		rec.createParams = null;
		rec.localTypeName = "TIME";
		rec.fixedLength = true;
		rec.searchable = true;
		rec.literalPrefix = null;
		rec.literalSuffix = null;
		typeInfo.add(rec);
		
		rec =new TypeInfoRecord();
		rec.typeName = "TIMESTAMP";
		// Unlike the other entries, TIMESTAMP reports a separate dataType code and keeps the
		// standard Types.TIMESTAMP in sqlDataType, with TIMESTAMP_TZ as its local name.
		rec.dataType = 132184;
		rec.sqlDataType = Types.TIMESTAMP;
		rec.precision = 8;
		rec.createFormat = "TIMESTAMP";
		rec.createParams = null;
		rec.localTypeName = "TIMESTAMP_TZ";
		rec.fixedLength = true;
		rec.searchable = true;
		rec.literalPrefix = null;
		rec.literalSuffix = null;
		typeInfo.add(rec);
		
		return typeInfo;
	}

	/**
	 * Runs a sync cache command for the table when the table exists.
	 */
	@Override
	public void ensureTable(SqlQuery query, boolean updating)
		throws Exception
	{
		boolean exists = false;
		
		try
		{
			// Any exception here is ignored below and treated like a table with no columns.
			SqlParameter []columns = getTableColumns(query.getCatalog(), 
					query.getSchema(),
					query.getName(), null);
			
			if (columns != null && columns.length > 0)
				exists = true;
		}
		catch (Exception ignore)
		{ }
		
		if (exists)
		{
			TableSelector selector = new TableSelector(null);
			selector.setTable(query, shareddata.getConnection().getMetaData().getIdentifierQuoteString().trim());
			
			SqlStatementBuilder statement = SqlStatementBuilder.create();
			statement.add(selector);
			
			QueryCommand command = new QueryCommand(SqlStatement.parse(statement.toSql()), 1);
			
			execute(command, null, 0);
		}
	}
}
