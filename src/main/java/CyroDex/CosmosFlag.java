package CyroDex;

/**
 * Holds a boolean flag.
 */
public final class CosmosFlag {
    /**
     * The flag value.
     */
    public boolean enabled;
}
