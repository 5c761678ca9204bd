package CyroDex;

/**
 * An error raised by a function or an operation: a code naming where it came from, a message and
 * an optional detail.
 */
public class FunctionException extends Exception {
    private final String code;
    private final String detail;

    public FunctionException(String code, String message) {
        // The detail defaults to null, so getDetail may return null.
        this(code, message, null);
    }

    public FunctionException(String code, String message, String detail) {
        // The message goes to Exception, so getMessage returns it.
        super(message);
        this.code = code;
        this.detail = detail;
    }

    public String getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }
}
