package CyroDex;

/**
 * How two conditions are joined; Unknown where none joins them.
 */
public enum Conjunction {
    And,
    Or,
    /**
     * Unknown stands for "not joined", so callers need not use null.
     */
    Unknown
}
