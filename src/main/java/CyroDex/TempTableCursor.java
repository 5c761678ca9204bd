package CyroDex;

import java.util.List;

/**
 * Reads the rows of a temp table of batched statement values one at a time: named columns, text
 * values, null where a row gives no value.
 */
public class TempTableCursor {
  private final String[] columnNames;
  private final List<String[]> rows;
  private int position = -1;

  public TempTableCursor(String[] columnNames, List<String[]> rows) {
    this.columnNames = columnNames;
    this.rows = rows;
  }

  public void addRow(String[] row) {
    rows.add(row);
  }

  public String[] getColumnNames() {
    return columnNames;
  }

  /**
   * Moves to the next row; false after the last.
   */
  public boolean next() {
    return ++position < rows.size();
  }

  /**
   * The position of the column, whatever the case of its name; -1 when there is none.
   */
  public int getColumnIndex(String name) {
    for (int i = 0; i < columnNames.length; i++) {
      if (columnNames[i].equalsIgnoreCase(name))
        return i;
    }
    return -1;
  }

  public boolean hasValue(int index) {
    return index >= 0 && index < rows.get(position).length && rows.get(position)[index] != null;
  }

  public String getString(int index) {
    return hasValue(index) ? rows.get(position)[index] : null;
  }
}
