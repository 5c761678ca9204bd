package CyroDex;

import java.util.Vector;

/**
 * Collects the result rows of a batch, one per batched statement, in the order of its columns.
 */
public class BatchResultWriter {
  private SqlParameter[] columns = new SqlParameter[0];
  private final Vector<Vector> rows = new Vector<Vector>();

  /**
   * Starts the results of a batch run: its columns, no rows yet.
   */
  public void setColumns(SqlParameter[] columns) {
    // Setting the columns drops the rows of the previous run, so call it before that run's addRow
    // calls.
    this.columns = columns;
    rows.clear();
  }

  public void addRow(Vector row) {
    rows.add(row);
  }

  /**
   * The result rows of the last run, one per batched statement in its order.
   */
  public Vector<Vector> getRows() {
    // The live vector, not a copy.
    return rows;
  }
}
