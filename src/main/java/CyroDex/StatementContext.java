package CyroDex;

/**
 * What a statement runs with: the logger its messages go to (none when null).
 */
public class StatementContext {
  private final DriverLogger logger;

  public StatementContext(DriverLogger logger) {
    this.logger = logger;
  }

  public void log(int level, LogLevel category, String message) {
    // Without a logger, messages are dropped.
    if (this.logger != null)
      this.logger.log(level, category, message); 
  }

  /**
   * The FLATTEN functions of the statement: the table and column each one reads.
   */
  private final ExpressionList<SqlFieldInfo> functions = new ExpressionList<SqlFieldInfo>();

  /**
   * The live list is returned, so callers add to it directly.
   */
  public ExpressionList<SqlFieldInfo> getFunctions() {
    return this.functions;
  }
}
