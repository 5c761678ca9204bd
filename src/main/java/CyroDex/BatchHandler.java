package CyroDex;

/**
 * Code that produces a batch of items through the call it is given.
 */
public interface BatchHandler {
    /**
     * Items are handed to call; a failure is raised as FunctionException.
     */
    void run(OperationCall call)
            throws FunctionException;
}
