package CyroDex;

/**
 * Describes a driver for another product: its name and the options it starts with.
 */
public abstract class DriverProfile {
    protected final DriverContext context;

    public DriverProfile(DriverContext context) {
        this.context = context;
    }

    /**
     * Fresh options with every setting off; profiles turn on what their product has.
     */
    public DriverOptions createConfig() {
        // Each call returns a new object, so a change one caller makes is not seen by another.
        return new DriverOptions();
    }

    public abstract String getProductName();
}
