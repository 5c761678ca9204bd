package CyroDex;

import java.util.LinkedHashMap;

/**
 * The values of a row by column name, in the order the columns were first put.
 */
public class RowBuffer
{
  private final LinkedHashMap<String, String> values = new LinkedHashMap<>();

  public void put(String name, String value)
  {
    // Putting a name again replaces its value and keeps its first position.
    values.put(name, value);
  }

  public boolean contains(String name)
  {
    // True even when the stored value is null.
    return values.containsKey(name);
  }
}
