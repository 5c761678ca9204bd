package CyroDex;

/**
 * What the driver reads from the machine it runs on: the clock.
 */
public class Platform {
  private static final Platform DEFAULT = new Platform();

  /**
   * One instance shared by every caller, so all of them read the same clock.
   */
  public static Platform getDefault() {
    return DEFAULT;
  }

  /**
   * The current time in milliseconds since the epoch.
   */
  public long currentTimeMillis() {
    return System.currentTimeMillis();
  }
}
