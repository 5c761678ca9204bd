package CyroDex;

import java.io.File;

public class FileNameFunction extends BaseFunction implements ScalarFunction {
  @Override
  public String evaluate(String col, String[] args) throws FunctionException {
    try {
      if (StringUtils.isNull(col) || StringUtils.isEmpty(col))
        return ""; 
      File f = new File(col);
      return f.getName();
    } catch (Exception e) {
      int position = Math.max(col.lastIndexOf("\\"), col.lastIndexOf("/"));
      String res = col;
      if (position >= 0)
        res = col.substring(position + 1); 
      if (res.equals("..") || res.equals("."))
        return ""; 
      return res;
    } 
  }
}
