package CyroDex;

/**
 * Waiting and waking on a lock the caller holds.
 */
public class ThreadUtil {
    /**
     * The caller must hold the lock's monitor, or notifyAll throws IllegalMonitorStateException.
     */
    public static void signal(Object lock) {
        lock.notifyAll();
    }

    /**
     * Waits up to the given milliseconds or until signalled; an interrupt ends the wait as a
     * cancellation.
     */
    public static void await(Object lock, long millis)
            throws CancelledException {
        try {
            // The caller must hold the monitor here too. The wait gives it up and takes it back
            // before returning. With 0 it waits until signalled, and a return does not tell a
            // signal from a timeout.
            lock.wait(millis);
        } catch (InterruptedException e) {
            throw new CancelledException("Interrupted.");
        }
    }

    public static Thread currentThread() {
        return Thread.currentThread();
    }
}
