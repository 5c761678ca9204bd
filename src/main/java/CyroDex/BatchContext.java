package CyroDex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * What a connection keeps for batched statements: the temp tables their rows wait in, by name,
 * and the writer and columns of their results.
 */
public class BatchContext {
  /**
   * A Hashtable takes no null keys or values, so a null table name throws NullPointerException.
   */
  private final Hashtable<String, TempTableCursor> tempTables = new Hashtable<String, TempTableCursor>();
  private final BatchResultWriter resultWriter = new BatchResultWriter();
  private final ArrayList<SqlParameter> resultColumns = new ArrayList<SqlParameter>();

  /**
   * The rows of the temp table of that name; null when there is none.
   */
  public TempTableCursor openTempTable(String name) {
    return tempTables.get(name);
  }

  /**
   * Adds a row to the temp table of that name, made with the column names (those from
   * conditionStart on hold condition values) when there is none.
   */
  public void addTempRow(String name, String[] columnNames, int conditionStart, String[] row) {
    TempTableCursor table = tempTables.get(name);
    if (table == null) {
      // The first row's column names fix the table's columns; later calls' column names are
      // ignored.
      table = new TempTableCursor(columnNames, conditionStart, new ArrayList<String[]>());
      tempTables.put(name, table);
    }
    table.addRow(row);
  }

  public void dropTempTable(String name) {
    tempTables.remove(name);
  }

  public BatchResultWriter getResultWriter() {
    return resultWriter;
  }

  /**
   * The live list, shared by every batch of the connection.
   */
  public List<SqlParameter> getResultColumns() {
    return resultColumns;
  }
}
