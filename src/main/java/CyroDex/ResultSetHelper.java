package CyroDex;

/**
 * Helpers for the result rows a writer emits into its context.
 */
public final class ResultSetHelper {
  private ResultSetHelper() {
  }

  /**
   * Starts a result row that stands for the given number of written rows (its AffectedRows).
   */
  public static void prepareRows(QueryContext context, int rows) {
    // The count is set as text on the context's current row and leaves with the next emitRow.
    context.setProperty("AffectedRows", String.valueOf(rows));
  }
}
