package CyroDex;

/**
 * Work a thread does for a while under its own settings; closing gives the thread back the name
 * it had when the scope was opened.
 */
public class ScopedContext implements AutoCloseable {
    /**
     * Captured at construction, so close restores the name on the thread that opened the scope,
     * even when called from another thread.
     */
    private final Thread thread = Thread.currentThread();
    private final String name = thread.getName();

    public static ScopedContext open() {
        return new ScopedContext();
    }

    @Override
    public void close() {
        // Only the name is restored.
        thread.setName(name);
    }
}
