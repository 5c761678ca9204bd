package CyroDex;

/**
 * A FunctionException exception wrapper.
 */
class WrappedFunctionException extends FunctionException {
    /**
     * Creates a new WrappedFunctionException instance.
     *
     * @param e The FunctionException to wrap.
     */
    public WrappedFunctionException(FunctionException e) {
        // Copies the code, message and detail but does not keep the wrapped exception as the
        // cause.
        super(e.getCode(), e.getMessage(), e.getDetail());
    }
}
