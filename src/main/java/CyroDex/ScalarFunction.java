package CyroDex;

/**
 * A function called from SQL, either on one value with its arguments or on a column of values.
 * A function gives the form it supports; the other one fails.
 */
public interface ScalarFunction {
    /**
     * Both forms fail by default, so a function overrides only the form it supports.
     */
    default String evaluate(String input, String[] arguments) throws FunctionException {
        throw new FunctionException(StringUtils.nameOf(this), StringUtils.nameOf(this) + " takes a column of values.");
    }

    /**
     * The message names the single-value form, which is the one such a function supports.
     */
    default String nthMostFrequent(String[] values, String[] params) throws FunctionException {
        throw new FunctionException(StringUtils.nameOf(this), StringUtils.nameOf(this) + " takes a single value.");
    }
}
