package CyroDex;

/**
 * What is known of a JDBC driver of another product: its class and how it quotes names.
 */
interface DriverInfo {
  String getDriverClassName();

  DriverInfo copy();

  /**
   * A format pattern that puts an identifier (%s) in the driver's quotes.
   */
  String getQuotePattern();
}
