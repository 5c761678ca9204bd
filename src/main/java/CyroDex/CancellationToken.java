package CyroDex;

/**
 * A flag shared by the code that cancels a call and the call that checks it.
 */
public class CancellationToken {
    /**
     * volatile makes a cancel from another thread visible at the next check without locking.
     */
    private volatile boolean cancelled = false;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
