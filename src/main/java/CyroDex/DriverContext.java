package CyroDex;

/**
 * What the driver hands to the parts it runs: for now its logger.
 */
public class DriverContext {
    private final DriverLogger logger;

    public DriverContext(DriverLogger logger) {
        // The logger is stored as given; nothing checks it for null.
        this.logger = logger;
    }

    public DriverLogger getLogger() {
        return this.logger;
    }
}
