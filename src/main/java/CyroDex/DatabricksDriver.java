/*
 * Driver descriptor that gives its base one fixed driver class name and quotes identifiers in
 * backticks, so a name x becomes `x`.
 */
package CyroDex;

class DatabricksDriver extends JdbcDriverBase {
  public DatabricksDriver() {
    super("cdata.jdbc.databricks.DatabricksDriver");
  }
  
  /**
   * The url argument is not used.
   */
  public DatabricksDriver(String url) {
    super("cdata.jdbc.databricks.DatabricksDriver");
  }
  
  @Override
  public String getDriverClassName() {
    return "cdata.jdbc.databricks.DatabricksDriver";
  }
  
  @Override
  public DriverInfo copy() {
    return new DatabricksDriver("cdata.jdbc.databricks.DatabricksDriver");
  }
  
  @Override
  public String getQuotePattern() {
    return "`%s`";
  }
}
