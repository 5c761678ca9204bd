package CyroDex;

/**
 * Receives the token of the next page ("continuation|count") while a paged response is read.
 */
public interface PageProvider {
    /**
     * PageRequest only stores the token; this method may throw FunctionException.
     */
    void setNextPageToken(String token) throws FunctionException;
}
