package CyroDex;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

/**
 * A statement on a Cosmos DB connection. A SELECT is parsed, run by DocumentQueryExecutor in a
 * QueryContext of the connection, and the rows it emits come back as a ResultSet whose columns
 * are those the engine describes (ColumnName, DataTypeName), else those of the select list. An
 * INSERT, UPDATE or DELETE runs through CosmosBatchWriter and gives the number of documents written.
 * Methods that no part of the driver supports throw SQLFeatureNotSupportedException.
 */
public class CosmosDBStatement implements Statement {
	private final Connection connection;
	final DbConnection handler;
	private ResultSet resultSet;
	/**
	 * -1 means no update count, as after a SELECT or before any run.
	 */
	private int updateCount = -1;
	private boolean closed;

	public CosmosDBStatement(Connection connection, DbConnection handler) {
		this.connection = connection;
		this.handler = handler;
	}

	@Override
	public ResultSet executeQuery(String sql) throws SQLException {
		if(!execute(sql)) throw new SQLException("The statement gives no result set.");
		return resultSet;
	}

	/**
	 * Runs a SELECT, or an INSERT, UPDATE or DELETE through CosmosBatchWriter (false: its update
	 * count is the number of documents written); other statements are not supported.
	 */
	@Override
	public boolean execute(String sql) throws SQLException {
		return execute(SqlStatement.parse(sql));
	}

	/**
	 * Runs the parsed statement as execute(String) does.
	 */
	boolean execute(SqlStatement statement) throws SQLException {
		if(closed) throw new SQLException("The statement is closed.");
		// Cleared before anything can fail, so a failed run never leaves the previous run's result
		// behind.
		resultSet = null;
		updateCount = -1;
		if(statement.getError() != null) throw ConnectionUtils.toSQLException(statement.getError());
		StatementType type = statement.getType();
		if(type == StatementType.INSERT || type == StatementType.UPDATE || type == StatementType.DELETE) {
			updateCount = write(statement);
			return false;
		}
		if(type != StatementType.SELECT) throw new SQLFeatureNotSupportedException(type + " statements are not supported.");
		// A select item that is no column and has no name is named EXPR<n>, and so comes back under that name.
		int unnamed = 0;
		for(SqlExpression item : statement.getStatement().getColumns()) {
			// The counter counts only unnamed items: SELECT a, COUNT(*), UPPER(b) names them EXPR1
			// and EXPR2. The alias is set on the parsed tree before the run, so the rows come back
			// under it.
			if(!(item instanceof ColumnReference) && item.getAlias() == null) item.alias = "EXPR" + (++unnamed);
		}
		QueryContext context = handler.newContext();
		context.setAttribute("query", statement);
		DocumentQueryExecutor executor = new DocumentQueryExecutor();
		try {
			executor.execute(context);
			// A run reads one page; the token of the next goes back as rows@next until the last page.
			for(String next = executor.getNextPageToken(); next != null; next = executor.getNextPageToken()) {
				QueryContext page = handler.newContext();
				page.setAttribute("query", statement);
				page.getConfig().setProperty("rows@next", next);
				executor = new DocumentQueryExecutor();
				executor.execute(page);
				context.getRows().addAll(page.getRows());
			}
		} catch(FunctionException | RuntimeException e) {
			throw ConnectionUtils.toSQLException(e);
		}
		// A condition that could not go to Cosmos DB would leave the rows unfiltered.
		if(!executor.translator.getUnsupportedClauses().isEmpty()) {
			throw new SQLFeatureNotSupportedException("Not supported: " + executor.translator.getUnsupportedClauses());
		}
		resultSet = toResultSet(statement.asSelect(), executor.tableSchema, context);
		return true;
	}

	/**
	 * Writes the documents of the statement and gives how many were written: the AffectedRows of
	 * the rows the writer emits, one per request.
	 */
	private int write(SqlStatement statement) throws SQLException {
		QueryContext context = handler.newContext();
		context.setAttribute("query", statement);
		try {
			new CosmosBatchWriter().execute(context);
		} catch(FunctionException | RuntimeException e) {
			throw ConnectionUtils.toSQLException(e);
		}
		int count = 0;
		for(RequestProperties row : context.getRows()) {
			// A row whose AffectedRows is missing or not a number adds 0.
			count += StringUtils.toInt(row.getProperty("AffectedRows"), 0);
		}
		return count;
	}

	private static ResultSet toResultSet(SelectStatement select, TableSchema table, QueryContext context) throws SQLException {
		ArrayList<SqlParameter> columns = new ArrayList<SqlParameter>();
		// "*" lists every column the table's row scan found, also those the first page lacks.
		boolean star = false;
		for(SqlExpression item : select.getColumns()) star |= item instanceof StarExpression;
		// Columns come from the engine's column rows; when it describes none, the select list
		// below decides.
		if(!star) {
			for(RequestProperties row : context.getColumnRows()) {
				columns.add(new SqlParameter(row.getProperty("ColumnName"), row.getProperty("DataTypeName")));
			}
		}
		if(columns.isEmpty()) {
			for(SqlExpression item : select.getColumns()) {
				if(item instanceof StarExpression) {
					columns.addAll(table.getColumns());
				} else {
					// An alias comes first, so the EXPR<n> names given in execute are the column
					// names here.
					String name = item.getAlias() != null ? item.getAlias() : item.getName();
					// Only a plain column takes the table's type; any other expression is string.
					columns.add(new SqlParameter(name, item instanceof ColumnReference ? typeName(table, item.getName()) : "string"));
				}
			}
		}

		RowSetMetaDataImpl metaData = new RowSetMetaDataImpl();
		metaData.setColumnCount(columns.size());
		for(int i = 1; i <= columns.size(); i++) {
			SqlParameter column = columns.get(i - 1);
			metaData.setColumnName(i, column.getName());
			metaData.setColumnLabel(i, column.getName());
			// The type code set here is the one toObject converts each value by.
			metaData.setColumnType(i, column.getType());
			metaData.setColumnTypeName(i, column.getDataType());
			metaData.setNullable(i, ResultSetMetaData.columnNullable);
			metaData.setTableName(i, table.getName());
			metaData.setSchemaName(i, table.getSchema().getName());
		}
		// All rows are copied into a disconnected CachedRowSet, so the whole result is held in
		// memory.
		CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
		rows.setMetaData(metaData);
		for(RequestProperties row : context.getRows()) {
			rows.moveToInsertRow();
			for(int i = 1; i <= columns.size(); i++) {
				// A row without the property gives null for that column.
				rows.updateObject(i, toObject(row.getProperty(columns.get(i - 1).getName()), columns.get(i - 1).getType()));
			}
			rows.insertRow();
		}
		// Leaves insert mode and puts the cursor before the first row, so the first next() lands
		// on row 1.
		rows.moveToCurrentRow();
		rows.beforeFirst();
		return rows;
	}

	/**
	 * The data type name of the table's column; string for a column the table lacks.
	 */
	private static String typeName(TableSchema table, String column) {
		try {
			return table.getColumn(column).getDataType();
		} catch(FunctionException e) {
			return "string";
		}
	}

	/**
	 * The value as the Java object of the column's type; text that does not read as that type
	 * stays text.
	 */
	private static Object toObject(String value, int type) {
		if(value == null) return null;
		try {
			switch(type) {
				// Values are trimmed, so " 42 " reads as 42; "4.2" for an INTEGER column stays
				// text. Boolean.valueOf never fails: anything but "true", in any case, is false.
				case Types.INTEGER: return Integer.valueOf(value.trim());
				case Types.BIGINT: return Long.valueOf(value.trim());
				case Types.DOUBLE: return Double.valueOf(value.trim());
				case Types.BOOLEAN: return Boolean.valueOf(value.trim());
				case Types.TIMESTAMP: return DateFormatter.parse(value).toTimestamp();
				case Types.DATE: return java.sql.Date.valueOf(value.trim());
				default: return value;
			}
		} catch(FunctionException | IllegalArgumentException e) {
			return value;
		}
	}

	@Override
	public ResultSet getResultSet() throws SQLException {
		return resultSet;
	}

	/**
	 * The update count of the INSERT, UPDATE or DELETE run last; -1 after a SELECT.
	 */
	@Override
	public int getUpdateCount() throws SQLException {
		return updateCount;
	}

	@Override
	public Connection getConnection() throws SQLException {
		return connection;
	}

	@Override
	public void close() throws SQLException {
		// After close every execute throws and the result set is no longer held.
		closed = true;
		resultSet = null;
	}

	@Override
	public boolean isClosed() throws SQLException {
		return closed;
	}

	@Override
	public int executeUpdate(String sql) throws SQLException {
		if(execute(sql)) throw new SQLException("The statement gives a result set, not an update count.");
		return updateCount;
	}

	@Override
	public int getMaxFieldSize() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setMaxFieldSize(int max) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public int getMaxRows() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setMaxRows(int max) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setEscapeProcessing(boolean enable) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public int getQueryTimeout() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setQueryTimeout(int seconds) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void cancel() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void clearWarnings() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setCursorName(String name) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public boolean getMoreResults() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setFetchDirection(int direction) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public int getFetchDirection() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setFetchSize(int rows) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public int getFetchSize() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public int getResultSetConcurrency() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public int getResultSetType() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void addBatch(String sql) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void clearBatch() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public int[] executeBatch() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public boolean getMoreResults(int current) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public ResultSet getGeneratedKeys() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public int executeUpdate(String sql, String[] columnNames) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public boolean execute(String sql, int[] columnIndexes) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public boolean execute(String sql, String[] columnNames) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public int getResultSetHoldability() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setPoolable(boolean poolable) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public boolean isPoolable() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void closeOnCompletion() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public boolean isCloseOnCompletion() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}
}
