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
        // Null until setContinuation is called.
        return continuation;
    }

    void setContinuation(String continuation) {
        this.continuation = continuation;
    }

    @Override
    public void setNextPageToken(String token) {
        // Only the latest token is kept; each call replaces the one before.
        nextPageToken = token;
    }

    /**
     * Gets the token of the page after this one ("continuation|count"), or null after the last
     * page.
     */
    public String getNextPageToken() {
        // Null until setNextPageToken is called.
        return nextPageToken;
    }

    private String sessionToken;
    /**
     * 0 means success, so isFailed stays false until a nonzero status is set.
     */
    private int status;
    /**
     * The response the page came in; its headers are those of the HTTP response.
     */
    final RequestProperties response = new RequestProperties();

    /**
     * Gets the x-ms-session-token the service returned, or null.
     */
    public String getSessionToken() {
        return sessionToken;
    }

    void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    /**
     * Gets the HTTP status of the page's request when it failed, 0 when it succeeded.
     */
    public int getStatus() {
        return status;
    }

    void setStatus(int status) {
        this.status = status;
    }

    public boolean isFailed() {
        return status != 0;
    }
}
