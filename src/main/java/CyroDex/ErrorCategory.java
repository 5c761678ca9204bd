package CyroDex;

/**
 * Where an error came from.
 */
public enum ErrorCategory {
    /**
     * The only category; buildDefault falls back to it.
     */
    DATA_SOURCE
}
