package CyroDex;

/**
 * Code run by a call; it pushes its items through the call.
 */
public interface Procedure {
    /**
     * A failure inside the procedure reaches the caller as a FunctionException.
     */
    void execute(OperationCall call)
            throws FunctionException;
}
