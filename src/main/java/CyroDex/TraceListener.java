package CyroDex;

/**
 * Receives each call that DebugTrace logs.
 */
public interface TraceListener {
    /**
     * Called for each logged call, with its name and the arguments it was given.
     */
    void trace(String name, Object[] parameters);
}
