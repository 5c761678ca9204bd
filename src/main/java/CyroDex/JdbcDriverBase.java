package CyroDex;

/**
 * Base of the driver descriptors: the driver class name; names are quoted with double quotes
 * unless a driver says otherwise.
 */
abstract class JdbcDriverBase implements DriverInfo {
  private final String driverClassName;

  protected JdbcDriverBase(String driverClassName) {
    this.driverClassName = driverClassName;
  }

  @Override
  public String getDriverClassName() {
    return this.driverClassName;
  }

  @Override
  public String getQuotePattern() {
    // A format pattern with %s for the name, e.g. users becomes "users".
    return "\"%s\"";
  }
}
