package CyroDex;

import java.util.Vector;

/**
 * Collects the result rows of a batch, one per batched statement, in the order of its columns.
 */
public class BatchResultWriter {
  private SqlParameter[] columns = new SqlParameter[0];
  private final Vector<Vector> rows = new Vector<Vector>();

  public void setColumns(SqlParameter[] columns) {
    this.columns = columns;
  }

  public void addRow(Vector row) {
    rows.add(row);
  }
}
