/*
 * Carries a service error's category, message and numeric code. The constructor is private, so
 * instances come only from the nested Builder. Each Builder setter returns the builder so calls
 * can chain, and build or buildDefault then makes the immutable result.
 */
package CyroDex;

/**
 * The category, message and code of a service error.
 */
public class ErrorInfo {
    private final ErrorCategory category;
    private final String message;
    private final int code;

    private ErrorInfo(ErrorCategory category, String message, int code) {
        this.category = category;
        this.message = message;
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public static class Builder {
        private ErrorCategory category;
        private String message;
        /**
         * Stays 0 when code is never called, so an info built without it reports code 0.
         */
        private int code;

        public Builder category(ErrorCategory category) {
            this.category = category;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        /**
         * Keeps an unset category as null; buildDefault is the variant that fills it in.
         */
        public ErrorInfo build() {
            return new ErrorInfo(category, message, code);
        }

        /**
         * Builds the info with DATA_SOURCE as category when none was given.
         */
        public ErrorInfo buildDefault() {
            return new ErrorInfo(category == null ? ErrorCategory.DATA_SOURCE : category, message, code);
        }
    }
}
