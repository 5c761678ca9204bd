package CyroDex;

import java.text.MessageFormat;

/**
 * Builds the FunctionExceptions the driver raises.
 */
public final class ErrorFactory {
    private ErrorFactory() {
    }

    /**
     * Wraps an error; the message is formatted with the arguments only when there are some, so a
     * service message holding braces or quotes is kept as it is.
     */
    public static FunctionException create(Exception cause, String message, Object[] args) {
        FunctionException e = new FunctionException(cause instanceof ServiceException ? ((ServiceException) cause).getCode() : null,
                args.length == 0 ? message : MessageFormat.format(message, args));
        e.initCause(cause);
        return e;
    }

    /**
     * An error of the driver's own; {n} in the message is replaced with the n-th argument.
     */
    public static FunctionException create(String message, Object... args) {
        return new FunctionException(null, Messages.format(message, args));
    }
}
