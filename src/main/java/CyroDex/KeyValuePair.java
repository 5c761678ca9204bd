package CyroDex;

/**
 * A key and a value, marked with a kind.
 */
public class KeyValuePair {
  private Object key;
  private Object value;
  private int kind;

  public KeyValuePair(Object key, Object value) {
    this.key = key;
    this.value = value;
  }

  /**
   * The kind stays 0 until set; the constructor leaves it.
   */
  public void setKind(int kind) {
    this.kind = kind;
  }
}
