/*
 * Scalar function that marks each occurrence of one escape character with a second character,
 * using only the first character of each of its two arguments. Fewer than two arguments, or empty
 * ones, raise FunctionException.
 */
package CyroDex;

public class EscapeFunction extends BaseFunction implements ScalarFunction {
  @Override
  public String evaluate(String col, String[] args) throws FunctionException {
    if (args.length < 2)
      throw new FunctionException(StringUtils.nameOf(this), "You passed an incorrect number of arguments to " + StringUtils.nameOf(this)); 
    if (args[0].length() <= 0 || args[1].length() <= 0)
      throw new FunctionException(StringUtils.nameOf(this), "You passed incorrect arguments to " + StringUtils.nameOf(this)); 
    String ret = "";
    char esc1 = args[0].charAt(0), esc2 = args[1].charAt(0);
    // A lone esc1 is emitted with esc2 before it, while a doubled esc1 collapses to one unmarked
    // copy: with esc1 ' and esc2 \, the input a'b''c becomes a\'b'c.
    for (int i = 0; i < col.length(); i++) {
      if (col.charAt(i) == esc1) {
        if (i + 1 < col.length()) {
          if (col.charAt(i + 1) != esc1) {
            ret = ret + esc2;
            ret = ret + col.charAt(i);
          } else {
            ret = ret + col.charAt(i);
            i++;
          } 
        } else {
          ret = ret + esc2;
          ret = ret + col.charAt(i);
        } 
        continue;
      } 
      ret = ret + col.charAt(i);
    } 
    return ret;
  }
}
