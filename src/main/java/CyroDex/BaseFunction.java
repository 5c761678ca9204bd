package CyroDex;

/**
 * Base of the functions that work on a single value.
 */
public abstract class BaseFunction implements ScalarFunction {
    /**
     * Gives the function's result for one input value and its arguments.
     */
    @Override
    public abstract String evaluate(String input, String[] arguments) throws FunctionException;
}
