package CyroDex;

/**
 * Helpers for the errors the driver raises.
 */
public final class ErrorUtils {
    private ErrorUtils() {
    }

    /**
     * The detail of a FunctionException; null for any other throwable.
     */
    public static String getDetail(Throwable e) {
        // A null throwable also gives null, since instanceof is false for it.
        return e instanceof FunctionException ? ((FunctionException)e).getDetail() : null;
    }

    /**
     * The error as a FunctionException: itself when it is one, else one carrying its message.
     */
    public static FunctionException wrap(Exception e) {
        // An existing FunctionException is returned as is, so its code and cause are kept.
        // Anything else is wrapped once.
        return e instanceof FunctionException ? (FunctionException)e : ErrorFactory.create(e, StringUtils.getMessage(e), new Object[0]);
    }
}
