/*
 * Holds per-statement settings as public mutable fields, each starting from a field initializer, a
 * constructor assignment or the Java default. The has*Flag methods test bits in five int masks.
 * copy builds a separate object field by field and is also what clone returns; UpsertWriter, for
 * example, copies before changing the query timeout.
 */
package CyroDex;

public class StatementOptions {
  /**
   * 3 sets bits 1 and 2, so hasFlag(1) and hasFlag(2) are true by default and hasFlag(4) is false.
   */
  public int flags = 3;
  
  public int options = 0;
  
  /**
   * 58 is bits 2, 8, 16 and 32 together, so hasTraceFlag(4) is false by default.
   */
  public int traceFlags = 58;
  
  public boolean cacheResults = false;
  
  public int retryCount = 0;
  
  public int fetchSize = 100;
  
  public int queryTimeout = -1;
  
  public int connectTimeout = 300;
  
  public int stateFlags;
  
  public String catalogName = null;
  
  public String schemaName = null;
  
  /**
   * Set by neither an initializer nor the constructor, so it starts at 0.
   */
  public int maxRows;
  
  public boolean readOnly = false;
  
  public int rowLimit = -1;
  
  public boolean useCache = true;
  
  public int isolationLevel = 1;
  
  public boolean forwardOnly = false;
  
  public boolean closeOnCompletion = true;
  
  public int resultSetType = -1;
  
  public int concurrency;
  
  public boolean scrollable;
  
  public String cursorName;
  
  public int paramFlags;
  
  public boolean escapeParams;
  
  public String url;
  
  public String password;
  
  public boolean secure;
  
  public String dsn;
  
  public boolean trimStrings;
  
  public int batchCount;
  
  public boolean useBatch;
  
  public boolean prepared;
  
  public boolean async;
  
  public boolean logSql;
  
  public boolean debug;
  
  public boolean autoClose;
  
  public String tableName;
  
  public int offset;
  
  public int limit = -1;
  
  public int updateCount;
  
  /**
   * copy hands the same array to the new object, so changing an element shows through both.
   */
  public String[] columns;
  
  public boolean distinct;
  
  public String comment;
  
  public boolean strictMode;
  
  public boolean nullable;
  
  public boolean continueOnError;
  
  public boolean insertOnly;
  
  public String keyColumn;
  
  public String sourceTable;
  
  public boolean upsertMode;
  
  /**
   * Fields assigned neither here nor at their declaration, such as tableName, comment and columns,
   * stay null.
   */
  public StatementOptions() {
    this.concurrency = 1;
    this.scrollable = true;
    this.cursorName = null;
    this.paramFlags = 0;
    this.escapeParams = false;
    this.url = null;
    this.password = null;
    this.secure = false;
    this.dsn = null;
    this.trimStrings = false;
    this.batchCount = 0;
    this.useBatch = true;
    this.prepared = true;
    this.async = false;
    this.logSql = false;
    this.debug = false;
    this.autoClose = true;
    this.offset = 0;
    this.updateCount = 0;
    this.distinct = false;
    this.strictMode = true;
    this.nullable = false;
    this.insertOnly = false;
    this.keyColumn = null;
    this.sourceTable = null;
    this.stateFlags = 1;
    this.upsertMode = false;
    this.continueOnError = true;
  }
  
  /**
   * True when any bit of the mask is set: with flags 3, hasFlag(6) is true because 3 & 6 is 2. A
   * result holding only the sign bit is negative and reads as false, and the other four helpers
   * behave the same.
   */
  public boolean hasFlag(int flag) {
    return ((this.flags & flag) > 0);
  }
  
  public boolean hasTraceFlag(int flag) {
    return ((this.traceFlags & flag) > 0);
  }
  
  public boolean hasOptionFlag(int flag) {
    return ((this.options & flag) > 0);
  }
  
  public boolean hasParamFlag(int flag) {
    return ((this.paramFlags & flag) > 0);
  }
  
  public boolean hasStateFlag(int flag) {
    return ((this.stateFlags & flag) > 0);
  }
  
  /**
   * Starts from fresh constructor defaults and overwrites each field, so a field added to the
   * class must also be copied here or copies fall back to its default.
   */
  public StatementOptions copy() {
    StatementOptions o = new StatementOptions();
    o.flags = this.flags;
    o.options = this.options;
    o.traceFlags = this.traceFlags;
    o.cacheResults = this.cacheResults;
    o.retryCount = this.retryCount;
    o.fetchSize = this.fetchSize;
    o.queryTimeout = this.queryTimeout;
    o.connectTimeout = this.connectTimeout;
    o.catalogName = this.catalogName;
    o.schemaName = this.schemaName;
    o.maxRows = this.maxRows;
    o.readOnly = this.readOnly;
    o.rowLimit = this.rowLimit;
    o.useCache = this.useCache;
    o.isolationLevel = this.isolationLevel;
    o.forwardOnly = this.forwardOnly;
    o.closeOnCompletion = this.closeOnCompletion;
    o.resultSetType = this.resultSetType;
    o.limit = this.limit;
    o.concurrency = this.concurrency;
    o.scrollable = this.scrollable;
    o.cursorName = this.cursorName;
    o.paramFlags = this.paramFlags;
    o.escapeParams = this.escapeParams;
    o.url = this.url;
    o.password = this.password;
    o.secure = this.secure;
    o.dsn = this.dsn;
    o.trimStrings = this.trimStrings;
    o.batchCount = this.batchCount;
    o.useBatch = this.useBatch;
    o.prepared = this.prepared;
    o.async = this.async;
    o.logSql = this.logSql;
    o.debug = this.debug;
    o.autoClose = this.autoClose;
    o.tableName = this.tableName;
    o.offset = this.offset;
    o.updateCount = this.updateCount;
    o.distinct = this.distinct;
    o.comment = this.comment;
    o.nullable = this.nullable;
    o.strictMode = this.strictMode;
    o.columns = this.columns;
    o.insertOnly = this.insertOnly;
    o.upsertMode = this.upsertMode;
    o.sourceTable = this.sourceTable;
    o.stateFlags = this.stateFlags;
    o.continueOnError = this.continueOnError;
    o.keyColumn = this.keyColumn;
    return o;
  }
  
  /**
   * Delegates to copy rather than Object.clone, so no Cloneable check happens and the declared
   * exception is never thrown.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }
}
