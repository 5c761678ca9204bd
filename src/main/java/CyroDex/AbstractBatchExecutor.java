package CyroDex;

import java.sql.PreparedStatement;

/**
 * Base of the executors that write rows to a target connection through prepared statements.
 */
abstract class AbstractBatchExecutor {
  protected final ConnectionContext connection;
  
  protected final StatementContext statementContext;
  
  protected final int mode;
  
  protected AbstractBatchExecutor(ConnectionContext connection, StatementContext statementContext, int mode) {
    this.connection = connection;
    this.statementContext = statementContext;
    this.mode = mode;
  }
  
  /**
   * Subclasses write the rows the parameters describe and give the result of the write.
   */
  public abstract QueryResult execute(ExecutionContext context, SqlQuery q, SqlParameter[] p, Integer[] f, StatementOptions o) throws Exception;
  
  protected abstract String getSqlText(SqlQuery q, SqlParameter[] p, Integer[] f, StatementOptions o) throws Exception;
  
  protected abstract PreparedStatement prepareStatement(SqlQuery q, SqlParameter[] p, Integer[] f, StatementOptions o) throws Exception;
  
  /**
   * Binds one row to the statement and adds it to the batch; pi holds the statement's parameter
   * index (1-based) of each value.
   */
  protected abstract void bindRow(PreparedStatement stmt, Object[] row, int[] pi) throws Exception;
  
  /**
   * Runs the prepared statement for the row made of the parameters' values and gives the number of
   * rows written.
   */
  protected QueryResult executeStatement(PreparedStatement stmt, ExecutionContext context, SqlParameter[] p, Integer[] f, StatementOptions o) throws Exception {
    // JDBC takes the timeout in seconds, and 0 means no limit.
    stmt.setQueryTimeout(o.queryTimeout);
    Object[] row = new Object[p.length];
    int[] pi = new int[p.length];
    for (int i = 0; i < p.length; i++) {
      row[i] = p[i].getValue();
      // Parameter indexes are 1-based, so the value at row index 0 binds to parameter 1.
      pi[i] = i + 1;
    } 
    bindRow(stmt, row, pi);
    int count = 0;
    // executeBatch may report SUCCESS_NO_INFO (-2) or EXECUTE_FAILED (-3) for a statement; max
    // counts those as 0, so the total is the rows known to be written.
    for (int n : stmt.executeBatch())
      count += Math.max(n, 0); 
    return new QueryResult(count);
  }
}
