package CyroDex;

/**
 * Logs the start, end and failure of a statement on a connection. A message is written when the
 * connection's logging is on, or always when forced.
 */
final class ExecutionLogger {
  private ExecutionLogger() {
  }

  static void logStart(ConnectionContext connection, boolean force, boolean useCache, StatementContext context) {
    // Start and end log at level 3 and failures at level 1; useCache only changes the text.
    log(connection, force, context, 3, "Executing statement" + (useCache ? " (cache allowed)." : "."));
  }

  static void logEnd(ConnectionContext connection, boolean force, boolean useCache, StatementContext context) {
    log(connection, force, context, 3, "Statement executed" + (useCache ? " (cache allowed)." : "."));
  }

  static void logError(ConnectionContext connection, boolean force, boolean useCache, StatementContext context, Exception e) {
    log(connection, force, context, 1, "Statement failed: " + StringUtils.getMessage(e));
  }

  /**
   * Sets the connection's logging back to what it was before the statement.
   */
  static void restoreLogging(ConnectionContext connection, boolean enabled) {
    connection.setLoggingEnabled(enabled);
  }

  private static void log(ConnectionContext connection, boolean force, StatementContext context, int level, String message) {
    // Without a context nothing is written, even when forced.
    if (context != null && (force || connection.isLoggingEnabled()))
      context.log(level, LogLevel.DEFAULT.categoryFor(connection.getModuleName()), message); 
  }
}
