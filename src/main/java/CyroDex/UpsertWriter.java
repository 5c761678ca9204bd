/*
 * Runs one prepared upsert under the connection's lock, bracketed by execution logging and by
 * beginQuery and endQuery on the connection. The statement is closed whenever it was created, and
 * a null result becomes an empty QueryResult. bindRow binds a row through the connection and
 * queues it with addBatch.
 */
package CyroDex;

import java.sql.PreparedStatement;

class UpsertWriter extends AbstractBatchExecutor {
  public UpsertWriter(ConnectionContext connection, StatementContext statementContext, int mode) {
    super(connection, statementContext, mode);
  }
  
  @Override
  public QueryResult execute(ExecutionContext context, SqlQuery q, SqlParameter[] p, Integer[] f, StatementOptions o) throws Exception {
    PreparedStatement stmt = null;
    QueryResult queryResult;
    try {
      synchronized (this.connection.getLock()) {
        stmt = prepareStatement(q, p, f, o);
        // A copy carries the timeout so the caller's options stay untouched; a negative
        // queryTimeout becomes 0 for execution only, while logging and beginQuery still see the
        // original.
        StatementOptions so = o.copy();
        if (so.queryTimeout < 0)
          so.queryTimeout = 0; 
        boolean logEnabled = this.connection.isLoggingEnabled();
        try {
          ExecutionLogger.logStart(this.connection, false, o.useCache, this.statementContext);
          try {
            this.connection.beginQuery(q, o);
            queryResult = executeStatement(stmt, context, p, f, so);
          } finally {
            this.connection.endQuery(q, o);
          } 
          ExecutionLogger.logEnd(this.connection, false, o.useCache, this.statementContext);
        } catch (Exception e) {
          ExecutionLogger.logError(this.connection, true, o.useCache, this.statementContext, e);
          throw e;
        } finally {
          // The logging flag read before execution is put back even when execution fails.
          ExecutionLogger.restoreLogging(this.connection, logEnabled);
        } 
      } 
    } finally {
      // Closing happens after the lock is released, and also when execution throws.
      if (stmt != null)
        stmt.close(); 
    } 
    if (queryResult == null)
      queryResult = new QueryResult(); 
    return queryResult;
  }
  
  @Override
  protected String getSqlText(SqlQuery q, SqlParameter[] p, Integer[] f, StatementOptions o) throws Exception {
    return null;
  }
  
  @Override
  protected PreparedStatement prepareStatement(SqlQuery q, SqlParameter[] p, Integer[] f, StatementOptions o) throws Exception {
    if (this.statementContext != null)
      this.statementContext.log(4, LogLevel.DEFAULT.categoryFor(this.connection.getModuleName()), "Preparing upsert statement."); 
    return this.connection.prepareStatement(q, p, f);
  }
  
  @Override
  protected void bindRow(PreparedStatement stmt, Object[] row, int[] pi) throws Exception {
    this.connection.bindParameters(stmt, row);
    stmt.addBatch();
  }
}
