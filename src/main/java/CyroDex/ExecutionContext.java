package CyroDex;

/**
 * The context a statement runs in, handed through the executors to the code they call.
 */
public class ExecutionContext {
}
