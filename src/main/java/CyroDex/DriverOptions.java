package CyroDex;

/**
 * The options a driver profile starts with.
 */
public class DriverOptions {
    /**
     * Off by default; a profile turns it on for its product.
     */
    public boolean enabled = false;
}
