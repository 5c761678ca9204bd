package CyroDex;

/**
 * Raised in a call that was cancelled.
 */
public class CancelledException extends FunctionException {
    public CancelledException(String message) {
        // A null message is replaced, so the error always carries text.
        super("rsb:cancelled", message != null ? message : "Cancelled.");
    }
}
