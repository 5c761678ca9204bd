package CyroDex;

import java.util.List;

/**
 * Reads the rows of a temp table of batched statement values one at a time: named columns, text
 * values (null for a null value). The columns from conditionStart on hold the values of the
 * statement's conditions, the others values to write.
 */
public class TempTableCursor {
  private final String[] columnNames;
  private final List<String[]> rows;
  private final int conditionStart;
  private int position = -1;

  public TempTableCursor(String[] columnNames, int conditionStart, List<String[]> rows) {
    this.columnNames = columnNames;
    this.conditionStart = conditionStart;
    this.rows = rows;
  }

  /**
   * Whether the column at that position holds the value of a condition.
   */
  public boolean isCondition(int index) {
    return index >= conditionStart;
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
    return index >= 0 && index < rows.get(position).length;
  }

  public String getString(int index) {
    return hasValue(index) ? rows.get(position)[index] : null;
  }
}
