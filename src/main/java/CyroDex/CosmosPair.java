/*
 * A KeyValuePair that marks itself with kind 1 when it is constructed.
 */
package CyroDex;

public class CosmosPair extends KeyValuePair {
  public CosmosPair(Object key, Object value) {
    super(key, value);
    setKind(1);
  }

}
