package CyroDex;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A target JDBC connection as the executors use it: its lock, its logging flag, the statement
 * options it runs under and the upsert statements it prepares.
 */
class ConnectionContext {
  private final Connection target;
  
  /**
   * Handed out by getLock, so code writing to the target can share one monitor.
   */
  private final Object lock = new Object();
  
  private final String moduleName;
  
  private final String quote;
  
  private boolean loggingEnabled = true;
  
  /**
   * -1 means no level is saved; the JDBC isolation levels are 0 or above.
   */
  private int savedIsolation = -1;
  
  public ConnectionContext(Connection target) throws SQLException {
    this.target = target;
    DatabaseMetaData meta = target.getMetaData();
    this.moduleName = meta.getDatabaseProductName();
    // Drivers give " " when identifiers can't be quoted. Trimmed, that leaves an empty quote, so
    // names go unquoted.
    this.quote = meta.getIdentifierQuoteString().trim();
  }
  
  public Object getLock() {
    return this.lock;
  }
  
  public boolean isLoggingEnabled() {
    return this.loggingEnabled;
  }
  
  public void setLoggingEnabled(boolean enabled) {
    this.loggingEnabled = enabled;
  }
  
  /**
   * The target's product name; log messages are filed under it.
   */
  public String getModuleName() {
    return this.moduleName;
  }
  
  /**
   * Runs the next statement at the options' isolation level; endQuery restores the previous one.
   */
  public void beginQuery(SqlQuery q, StatementOptions o) throws SQLException {
    // Saved before the change so endQuery can restore it. Calls must pair without nesting, because
    // a second beginQuery overwrites the saved level.
    this.savedIsolation = this.target.getTransactionIsolation();
    if (o.isolationLevel != this.savedIsolation)
      this.target.setTransactionIsolation(o.isolationLevel); 
  }
  
  public void endQuery(SqlQuery q, StatementOptions o) throws SQLException {
    // Restores only when a level was saved and has since changed; the -1 reset makes a second
    // endQuery do nothing.
    if (this.savedIsolation >= 0 && this.target.getTransactionIsolation() != this.savedIsolation)
      this.target.setTransactionIsolation(this.savedIsolation); 
    this.savedIsolation = -1;
  }
  
  /**
   * Prepares a MERGE of one row of the parameters' columns into the query's table, keyed on the
   * columns at the key indexes, or on the table's primary key when there are none.
   */
  public PreparedStatement prepareStatement(SqlQuery q, SqlParameter[] p, Integer[] keys) throws SQLException {
    // E.g. with quote ", table T in schema S, columns a and b, key index 0: MERGE INTO "S"."T"
    // ("a", "b") KEY ("a") VALUES (?, ?).
    StringBuilder sql = new StringBuilder("MERGE INTO ");
    if (q.getCatalog() != null)
      sql.append(quote(q.getCatalog())).append('.'); 
    if (q.getSchema() != null)
      sql.append(quote(q.getSchema())).append('.'); 
    sql.append(quote(q.getName())).append(" (");
    for (int i = 0; i < p.length; i++)
      sql.append(i == 0 ? "" : ", ").append(quote(p[i].getName())); 
    sql.append(')');
    if (keys != null && keys.length > 0) {
      sql.append(" KEY (");
      // Keys are 0-based indexes into p; an index outside p throws ArrayIndexOutOfBoundsException.
      for (int i = 0; i < keys.length; i++)
        sql.append(i == 0 ? "" : ", ").append(quote(p[keys[i]].getName())); 
      sql.append(')');
    } 
    sql.append(" VALUES (");
    // One placeholder per column, in the order bindParameters binds the row.
    for (int i = 0; i < p.length; i++)
      sql.append(i == 0 ? "?" : ", ?"); 
    sql.append(')');
    return this.target.prepareStatement(sql.toString());
  }
  
  /**
   * Binds the row's values to the statement's parameters in order.
   */
  public void bindParameters(PreparedStatement stmt, Object[] row) throws SQLException {
    for (int i = 0; i < row.length; i++)
      stmt.setObject(i + 1, row[i]); 
  }
  
  private String quote(String name) {
    // A quote inside the name is doubled: a"b becomes "a""b". With an empty quote string the name
    // is left as it is.
    return this.quote + name.replace(this.quote, this.quote + this.quote) + this.quote;
  }
}
