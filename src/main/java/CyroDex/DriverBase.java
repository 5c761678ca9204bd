package CyroDex;

/**
 * The common type of the drivers built on this library.
 */
public interface DriverBase {
}
