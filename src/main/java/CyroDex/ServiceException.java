package CyroDex;

/**
 * An error reported by the service or met on the way to it. It is unchecked so the HTTP layer can
 * raise it from handleError; QueryContext turns it into a FunctionException.
 */
public class ServiceException extends RuntimeException {
    private final ErrorInfo info;
    private Object detail;
    /**
     * The service's retry hint in milliseconds, -1 when none came.
     */
    int retryAfterMs = -1;

    public ServiceException(ErrorInfo info) {
        this(info, null);
    }

    /**
     * Created with a cause through RetryPolicy.toException.
     */
    ServiceException(ErrorInfo info, Throwable cause) {
        // The service's message wins. The cause's message is used only when the service gave none.
        super(info.getMessage() == null && cause != null ? cause.getMessage() : info.getMessage(), cause);
        this.info = info;
    }

    /**
     * Returns this, so the detail can be chained onto construction.
     */
    public ServiceException withDetail(Object detail) {
        this.detail = detail;
        return this;
    }

    public Object getDetail() {
        return detail;
    }

    public String getCode() {
        return String.valueOf(info.getCode());
    }
}
