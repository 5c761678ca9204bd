package CyroDex;

public class FileNameFunction extends BaseFunction implements ScalarFunction {
  @Override
  public String evaluate(String col, String[] args) throws FunctionException {
    if (StringUtils.isNull(col) || StringUtils.isEmpty(col))
      return ""; 
    // Cut at the last separator of either kind (java.io.File keeps a Windows path whole and gives
    // ".." for "/a/b/..").
    int position = Math.max(col.lastIndexOf("\\"), col.lastIndexOf("/"));
    String res = col;
    if (position >= 0)
      res = col.substring(position + 1); 
    if (res.equals("..") || res.equals("."))
      return ""; 
    return res;
  }
}
