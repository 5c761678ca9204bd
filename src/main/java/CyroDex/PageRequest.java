package CyroDex;

/**
 * One page of a paged request: QueryContext.sendRequest keeps the response's continuation here,
 * and the request reports the next page token to it.
 */
public class PageRequest implements PageProvider {
    private String continuation;
    private String nextPageToken;

    /**
     * Gets the x-ms-continuation the service returned; empty when this was the last page.
     */
    public String getContinuation() {
        return continuation;
    }

    void setContinuation(String continuation) {
        this.continuation = continuation;
    }

    @Override
    public void setNextPageToken(String token) {
        nextPageToken = token;
    }
}
