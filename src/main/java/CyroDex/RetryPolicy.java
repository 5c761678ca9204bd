package CyroDex;

import java.io.IOException;

/**
 * Decides which failed requests may be sent again and marks them with the service's retry hint.
 */
public final class RetryPolicy {
    private RetryPolicy() {
    }

    /**
     * A request that failed on the way (refused or reset connection, timeout) got no answer, so
     * sending it again may succeed.
     */
    public static boolean isRetryable(Exception e) {
        // Walks the cause chain, so an IOException wrapped in other exceptions still counts.
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof IOException) {
                return true;
            }
        }
        // Any other failure, such as an error the service answered with, is not retried.
        return false;
    }

    public static ServiceException toException(ErrorInfo info, Exception cause) {
        return new ServiceException(info, cause);
    }

    public static void setRetryAfter(ServiceException e, int retryAfterMs) {
        // -1 means no retry hint was received.
        e.retryAfterMs = retryAfterMs;
    }
}
