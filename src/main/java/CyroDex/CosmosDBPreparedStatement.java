/*
 * Holds the SQL text and one value slot per ? in it. execute and executeBatch parse the text again
 * on every call, and addBatch does so on its first call; execute rewrites the tree it parses, so
 * parsing anew keeps each run independent of the one before. A single run copies the slots into
 * the fresh tree and passes it to the inherited execute(SqlStatement). Batching has two phases:
 * the first addBatch fixes a column layout, and each addBatch snapshots the slots into a string
 * row. executeBatch then points the statement's table at the temp table, runs the writer, drops
 * the table and turns the writer's status rows into counts.
 */
package CyroDex;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A statement with ? parameters, set by position with setString, setInt, setObject and setNull.
 * Run once, the statement's parameters carry the values (a condition reads them from there) and a
 * ? given as a column's value becomes a constant. addBatch stores the values as a row of the
 * statement's temp table in the connection's batch context, one column for each column the
 * statement gives a value (its INSERT or SET columns, then those of its column = value conditions
 * joined by AND, which stay conditions); executeBatch runs the statement over that table in
 * CosmosBatchWriter's batch mode and gives each row's count, or throws BatchUpdateException with
 * the counts (Statement.EXECUTE_FAILED for a row that failed) and the first failed row's error.
 */
public class CosmosDBPreparedStatement extends CosmosDBStatement implements PreparedStatement {
	/**
	 * Shared by every instance, so each statement draws its own number and its own temp table
	 * name: batch1, batch2 and so on.
	 */
	private static final AtomicInteger tempTables = new AtomicInteger();
	/**
	 * Kept as text rather than as a tree, because execute replaces ColumnReference values in the
	 * tree it gets; a reused tree would have no ParameterExpression left for the next run.
	 */
	private final String sql;
	/**
	 * Slot i holds the value of parameter i + 1. A slot that was never set stays null, and it
	 * behaves exactly like setNull.
	 */
	private final Object[] values;
	/**
	 * The full name of the temp table the batched rows wait in.
	 */
	private final String tempTable = SqlQuery.parse("batch" + tempTables.incrementAndGet()).getFullName();
	/**
	 * Null until the first addBatch; after that it is fixed for the statement's life, clearBatch
	 * included, and runs parallel to batchValues.
	 */
	private String[] batchNames;
	/**
	 * Each entry is either a ParameterExpression, read from values when a row is added, or a
	 * LiteralExpression, whose constant is repeated in every row.
	 */
	private SqlExpression[] batchValues;
	/**
	 * The position of the first batch column that holds a condition's value.
	 */
	private int batchConditions;

	/**
	 * Parsing here surfaces syntax errors at prepare time and fixes the slot count. A
	 * FunctionException with code 501 arrives as SQLFeatureNotSupportedException.
	 */
	public CosmosDBPreparedStatement(Connection connection, DbConnection handler, String sql) throws SQLException {
		super(connection, handler);
		this.sql = sql;
		SqlStatement statement = SqlStatement.parse(sql);
		if(statement.getError() != null) throw ConnectionUtils.toSQLException(statement.getError());
		values = new Object[statement.getStatement().parameters.length];
	}

	@Override
	public boolean execute() throws SQLException {
		SqlStatement statement = SqlStatement.parse(sql);
		ParsedStatement parsed = statement.getStatement();
		// The lengths match because both trees come from the same text, so parameter i always gets
		// slot i.
		for(int i = 0; i < values.length; i++) parsed.parameters[i].setValue(values[i]);
		// A ? given as a column's value becomes a literal whose kind follows the Java type of the
		// value. For example, setInt(2, 5) gives NUMBER "5", setObject(2, Boolean.TRUE) gives
		// BOOLEAN "true", and an unset slot gives NULL.
		for(SqlExpression column : parsed.getColumns()) {
			if(column instanceof ColumnReference && ((ColumnReference)column).value instanceof ParameterExpression) {
				Object value = values[((ParameterExpression)((ColumnReference)column).value).getIndex() - 1];
				ConnectionStringParser.ValueKind kind = value == null ? ConnectionStringParser.ValueKind.NULL
						: value instanceof Number ? ConnectionStringParser.ValueKind.NUMBER
						: value instanceof Boolean ? ConnectionStringParser.ValueKind.BOOLEAN : ConnectionStringParser.ValueKind.STRING;
				((ColumnReference)column).value = new LiteralExpression(kind, value == null ? null : value.toString());
			}
		}
		// The inherited execute resets the result set and the update count, then sends writes to
		// CosmosBatchWriter and a SELECT to DocumentQueryExecutor.
		return execute(statement);
	}

	@Override
	public ResultSet executeQuery() throws SQLException {
		// For an INSERT, UPDATE or DELETE the documents have already been written when this
		// throws.
		if(!execute()) throw new SQLException("The statement gives no result set.");
		return getResultSet();
	}

	@Override
	public int executeUpdate() throws SQLException {
		// For a SELECT the query has already run when this throws.
		if(execute()) throw new SQLException("The statement gives a result set, not an update count.");
		return getUpdateCount();
	}

	private void set(int index, Object value) throws SQLException {
		// Indexes start at 1. With two ? marks, index 2 stores into values[1], while 0 or 3
		// throws.
		if(index < 1 || index > values.length) throw new SQLException("The statement has no parameter " + index + ".");
		values[index - 1] = value;
	}

	/**
	 * sqlType is ignored; the null becomes a NULL literal in execute and a null cell in a batch
	 * row.
	 */
	@Override
	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		set(parameterIndex, null);
	}

	/**
	 * The int is boxed to an Integer, a Number, so execute makes it a NUMBER literal.
	 */
	@Override
	public void setInt(int parameterIndex, int x) throws SQLException {
		set(parameterIndex, x);
	}

	@Override
	public void setString(int parameterIndex, String x) throws SQLException {
		set(parameterIndex, x);
	}

	/**
	 * Any object is accepted; execute picks the literal kind from its runtime type and takes the
	 * text from toString.
	 */
	@Override
	public void setObject(int parameterIndex, Object x) throws SQLException {
		set(parameterIndex, x);
	}

	@Override
	public void addBatch() throws SQLException {
		// The layout is computed only once, so every row has the same columns in the same order.
		if(batchNames == null) {
			SqlStatement statement = SqlStatement.parse(sql);
			StatementType type = statement.getType();
			if(type != StatementType.INSERT && type != StatementType.UPDATE && type != StatementType.DELETE) {
				throw new SQLFeatureNotSupportedException("Only INSERT, UPDATE and DELETE statements run in a batch.");
			}
			ArrayList<String> names = new ArrayList<String>();
			ArrayList<SqlExpression> sources = new ArrayList<SqlExpression>();
			for(SqlExpression column : statement.getStatement().getColumns()) {
				// Every column is cast to ColumnReference, and its value must be a ? or a constant
				// or addBatchColumn throws.
				addBatchColumn(names, sources, column.getName(), ((ColumnReference)column).getValue());
			}
			// The columns before this position are values and those after it are conditions. For
			// UPDATE t SET a = ?, b = 1 WHERE id = ? the names are [a, b, id] and the position is
			// 2.
			batchConditions = names.size();
			addBatchColumns(names, sources, statement.getStatement().getWhereClause());
			batchNames = names.toArray(new String[0]);
			batchValues = sources.toArray(new SqlExpression[0]);
		}
		String[] row = new String[batchNames.length];
		for(int i = 0; i < row.length; i++) {
			// The slots are read now, so a setter called after addBatch does not change rows
			// already added. Continuing the example, setInt(1, 7) and setString(2, "x") give the
			// row ["7", "1", "x"].
			Object value = batchValues[i] instanceof ParameterExpression ? values[((ParameterExpression)batchValues[i]).getIndex() - 1]
					: ((LiteralExpression)batchValues[i]).getValue();
			row[i] = value == null ? null : value.toString();
		}
		handler.getBatchContext().addTempRow(tempTable, batchNames, batchConditions, row);
	}

	/**
	 * Empties the batch: the rows added so far are dropped with their temp table.
	 */
	@Override
	public void clearBatch() throws SQLException {
		// batchNames and batchValues survive, so the next addBatch skips the parse and uses the
		// same layout and table name.
		handler.getBatchContext().dropTempTable(tempTable);
	}

	/**
	 * Adds the columns of the column = value conditions joined by AND; a batch row gives no other
	 * condition.
	 */
	private static void addBatchColumns(List<String> names, List<SqlExpression> sources, SqlExpression condition) throws SQLException {
		// Left is visited before right, so condition columns follow the order of the text. WHERE
		// id = ? AND kind = 'a' adds id, then kind.
		if(condition instanceof LogicalExpression && ((LogicalExpression)condition).getConnective() == Conjunction.And) {
			addBatchColumns(names, sources, ((LogicalExpression)condition).getLeft());
			addBatchColumns(names, sources, ((LogicalExpression)condition).getRight());
		} else if(condition instanceof ComparisonExpression && ((ComparisonExpression)condition).getOperator() == ComparisonOperator.EQUAL
				&& ((ComparisonExpression)condition).getLeft() instanceof ColumnReference) {
			// Only a column on the left is accepted: ? = id and OR both reach the throw. A null
			// condition, meaning no WHERE, adds nothing.
			addBatchColumn(names, sources, ((ComparisonExpression)condition).getLeft().getName(), ((ComparisonExpression)condition).getRight());
		} else if(condition != null) {
			throw new SQLFeatureNotSupportedException("A batched statement takes only column = value conditions joined by AND.");
		}
	}

	/**
	 * names and sources grow together, so a name and its source always share a position. A value
	 * such as a + 1 throws here.
	 */
	private static void addBatchColumn(List<String> names, List<SqlExpression> sources, String name, SqlExpression value) throws SQLException {
		if(!(value instanceof ParameterExpression) && !(value instanceof LiteralExpression)) {
			throw new SQLFeatureNotSupportedException("A batched statement takes only ? and constants as values.");
		}
		names.add(name);
		sources.add(value);
	}

	/**
	 * Runs the statement over the batched rows; the rows are gone afterwards.
	 */
	@Override
	public int[] executeBatch() throws SQLException {
		BatchContext batch = handler.getBatchContext();
		// When openTempTable gives null, nothing is run and an empty array comes back.
		if(batch.openTempTable(tempTable) == null) return new int[0];
		SqlStatement statement = SqlStatement.parse(sql);
		SqlQuery table = statement.getStatement().getTable();
		// The target keeps its catalog, schema and name; only the temptable option is added.
		statement.getStatement().table = SqlQuery.builder(table.getCatalog(), table.getSchema(), table.getName())
				.withOptions(Collections.singletonMap("temptable", tempTable)).build();
		// Each row's result starts with its status; the writer adds the table's columns after it.
		List<SqlParameter> columns = batch.getResultColumns();
		// Clearing removes the layout of an earlier run. The order of the three columns matters,
		// because the loop below reads them by position 0, 1 and 2.
		columns.clear();
		columns.add(new SqlParameter("AffectedRows", "integer"));
		columns.add(new SqlParameter("Success", "boolean"));
		columns.add(new SqlParameter("ErrorMessage", "string"));
		QueryContext context = handler.newContext();
		context.setAttribute("query", statement);
		try {
			new CosmosBatchWriter().execute(context);
		} catch(FunctionException | RuntimeException e) {
			throw ConnectionUtils.toSQLException(e);
		} finally {
			// The table is dropped even when the writer throws, so the rows of a failed batch are
			// gone and must be added again.
			batch.dropTempTable(tempTable);
		}
		Vector<Vector> rows = batch.getResultWriter().getRows();
		int[] counts = new int[rows.size()];
		String error = null;
		for(int i = 0; i < counts.length; i++) {
			Vector row = rows.get(i);
			// A Success that does not read as true counts as failed (EXECUTE_FAILED, -3);
			// otherwise AffectedRows is used, with 0 when unreadable. Rows ["1","true",null] and
			// ["0","false","conflict"] give [1, -3] and the error "conflict".
			counts[i] = StringUtils.toBoolean((String)row.get(1), false) ? StringUtils.toInt((String)row.get(0), 0) : EXECUTE_FAILED;
			// A failed row without a message leaves error null, so a later failed row's message is
			// taken; if none has a message, the counts come back without an exception.
			if(counts[i] == EXECUTE_FAILED && error == null) error = (String)row.get(2);
		}
		// A failed row fails the batch: its error, and every row's count.
		if(error != null) throw new BatchUpdateException(error, counts);
		return counts;
	}

	/**
	 * A Boolean can still reach a parameter through setObject, and execute turns it into a BOOLEAN
	 * literal.
	 */
	@Override
	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setByte(int parameterIndex, byte x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setShort(int parameterIndex, short x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * A Long passed through setObject is a Number and is stored that way.
	 */
	@Override
	public void setLong(int parameterIndex, long x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setFloat(int parameterIndex, float x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setDouble(int parameterIndex, double x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setDate(int parameterIndex, Date x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setTime(int parameterIndex, Time x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Slots can only be overwritten one at a time, for example with setNull.
	 */
	@Override
	public void clearParameters() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Only the two-argument setObject stores a value.
	 */
	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setRef(int parameterIndex, Ref x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setClob(int parameterIndex, Clob x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setArray(int parameterIndex, Array x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setURL(int parameterIndex, URL x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setNString(int parameterIndex, String value) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setNClob(int parameterIndex, NClob value) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Column types are known only after a query runs, through the metadata of the result set that
	 * comes back.
	 */
	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public ParameterMetaData getParameterMetaData() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}
}
