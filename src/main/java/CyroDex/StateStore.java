package CyroDex;

import java.util.Hashtable;

/**
 * State kept for one connection across its statements (the session token, the tables already
 * scanned), by name.
 */
public class StateStore
{
  /**
   * Hashtable rejects null names and values, so put(name, null) or get(null) throws.
   */
  private final Hashtable<String, Object> values = new Hashtable<>();

  /**
   * The value stored under the name, or null.
   */
  public Object get(String name)
  {
    return values.get(name);
  }

  public void put(String name, Object value)
  {
    values.put(name, value);
  }
}
