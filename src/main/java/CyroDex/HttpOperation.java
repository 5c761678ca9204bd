package CyroDex;

import java.io.IOException;
import java.io.InputStream;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * An HTTP request and its response: subclasses fill the request, receive the status and the
 * headers through the callbacks, and the body is read into rows by a ResultReader.
 */
public class HttpOperation {
    /**
     * One client is shared by every operation and is forced to HTTP/1.1.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();

    protected OperationSettings settings;
    protected CosmosHttpRequest request;
    protected ContentParser responseParser;
    protected Exception error;
    /**
     * Client is an inner class, so it calls this operation's callbacks and sets its fields.
     */
    protected final Client client = new Client();
    private ResultReader reader;

    /**
     * @param settings The settings of the operation.
     * @param reader   The reader for the response body; null to have createReader make one.
     */
    public HttpOperation(OperationSettings settings, ResultReader reader) {
        this.settings = settings;
        this.reader = reader;
    }

    public HttpOperation() {
    }

    public ResultReader createReader() throws FunctionException {
        // request must be set before execute, as its result format picks the reader.
        return ResultReader.create(request.getResultFormat(), settings);
    }

    /**
     * Sets the token on the request; called right before it is sent.
     */
    public void applyToken() throws FunctionException {
    }

    /**
     * Sets the headers on the request; called right before it is sent.
     */
    public void applyHeaders() throws FunctionException {
    }

    public void onHeader(String name, String value) {
    }

    /**
     * Called with the status of a response that is not 2xx and the service's message.
     */
    public void onStatus(int status, String reason) {
    }

    /**
     * Raises the error, if any, as a FunctionException.
     */
    public void handleError(Exception e) throws FunctionException {
        if (e == null) {
            return;
        }
        if (e instanceof FunctionException) {
            throw (FunctionException) e;
        }
        // Any other exception is wrapped with its message, keeping it as the cause.
        throw ErrorFactory.create(e, StringUtils.getMessage(e), new Object[0]);
    }

    public void setPostData(String data) {
        request.setBody(data);
    }

    /**
     * Gets the rows read from the response, each carrying the response headers.
     */
    public RequestProperties[] getResults() {
        // responseParser is set by Client.execute, so this works only after a request was sent.
        Vector<RequestProperties> rows = responseParser.reader.getRows();
        for (RequestProperties row : rows) {
            // Response header values replace row entries of the same name.
            row.getHeaders().putAll(client.getResponseHeaders());
        }
        return rows.toArray(new RequestProperties[0]);
    }

    /**
     * Marks an error that was made from the response status.
     */
    public static class ErrorResponse {
    }

    /**
     * Sends the request with the JDK client and hands status, headers and body back to the
     * operation.
     */
    public class Client {
        private final Hashtable<String, String> responseHeaders = new Hashtable<String, String>();
        private int statusCode;
        private InputStream body;

        public void execute(String method) throws FunctionException {
            // Token and headers are applied before the request is built, so they are part of what
            // is sent.
            applyToken();
            applyHeaders();
            // A reader given to the constructor wins; otherwise one is made for the request's
            // result format.
            responseParser = new ContentParser(reader != null ? reader : createReader());

            try {
                HttpResponse<InputStream> response = HTTP.send(request.build(method), HttpResponse.BodyHandlers.ofInputStream());
                statusCode = response.statusCode();
                body = response.body();

                for (Map.Entry<String, List<String>> header : response.headers().map().entrySet()) {
                    // Names are lower-cased and repeated values joined with commas, e.g. two
                    // values a and b become one entry "a,b".
                    responseHeaders.put(header.getKey().toLowerCase(), String.join(",", header.getValue()));
                    for (String value : header.getValue()) {
                        // onHeader sees each value on its own and the name as the response gave
                        // it.
                        onHeader(header.getKey(), value);
                    }
                }

                // Only a 2xx body is parsed into rows; any other status hands the service's error
                // text to onStatus, and execute itself does not throw for it.
                if (statusCode / 100 == 2) {
                    responseParser.parse(body);
                } else {
                    onStatus(statusCode, responseParser.readError(body, statusCode));
                }
            } catch (IOException e) {
                throw ErrorFactory.create(e, StringUtils.getMessage(e), new Object[0]);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before wrapping, so callers can still tell the
                // thread was interrupted.
                Thread.currentThread().interrupt();
                throw ErrorFactory.create(e, StringUtils.getMessage(e), new Object[0]);
            }
        }

        public void close() {
            // body is null when no response arrived; a failure to close is ignored.
            if (body != null) {
                try {
                    body.close();
                } catch (IOException ignored) {
                }
            }
        }

        /**
         * Gets the response status, 0 before a response came.
         */
        public int getStatusCode() {
            return statusCode;
        }

        /**
         * Gets the response headers by lower-case name.
         */
        public Map<String, String> getResponseHeaders() {
            return responseHeaders;
        }
    }
}
