package CyroDex;

/**
 * Receives the rows of a page sent through QueryContext.sendRequest, one call per row.
 */
public interface ResultHandler {
    /**
     * An exception here stops the remaining rows of the page.
     */
    void onPageResult(RequestProperties row) throws FunctionException;
}
