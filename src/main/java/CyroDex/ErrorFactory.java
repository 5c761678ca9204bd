package CyroDex;

/**
 * Builds the FunctionExceptions the driver raises.
 */
public final class ErrorFactory {
    private ErrorFactory() {
    }

    /**
     * Wraps an error; {n} in the message is replaced with the n-th argument.
     */
    public static FunctionException create(Exception cause, String message, Object[] args) {
        // A code is taken only from a ServiceException cause; any other cause gives a null code.
        FunctionException e = new FunctionException(cause instanceof ServiceException ? ((ServiceException) cause).getCode() : null,
                Messages.format(message, args));
        e.initCause(cause);
        return e;
    }

    /**
     * An error of the driver's own; {n} in the message is replaced with the n-th argument.
     */
    public static FunctionException create(String message, Object... args) {
        // Errors made here carry no code and no cause.
        return new FunctionException(null, Messages.format(message, args));
    }
}
