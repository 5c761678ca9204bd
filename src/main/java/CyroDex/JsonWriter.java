package CyroDex;

import java.util.Vector;

/**
 * Writes column values into JSON documents and the documents as text.
 */
public final class JsonWriter {
  private JsonWriter() {
  }

  /**
   * Sets each column's value (ColumnMeta: its JSON path, value and kind) in the first count
   * documents, making the objects on its path; other members of the documents are kept.
   */
  public static void merge(Vector<JsonDocument> rows, Vector<ColumnMeta> columns, int count) throws FunctionException {
    // Only the first count documents get values; a count above the size is cut to it, and zero or
    // less changes nothing.
    for (int i = 0; i < Math.min(count, rows.size()); i++) {
      for (ColumnMeta column : columns)
        rows.get(i).set(column.jsonPath, column.value, column.jsonType);
    }
  }

  /**
   * The documents as a JSON array, or the first one alone when not asArray.
   */
  public static String write(Vector<JsonDocument> rows, boolean asArray) {
    // Without asArray only the first document is written, so rows must hold at least one.
    if (!asArray)
      return rows.get(0).toString();

    StringBuilder text = new StringBuilder("[");
    for (int i = 0; i < rows.size(); i++)
      text.append(i == 0 ? "" : ",").append(rows.get(i));
    return text.append("]").toString();
  }
}
