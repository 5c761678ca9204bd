package CyroDex;

/**
 * An operation of the driver.
 */
public interface Operation {
}
