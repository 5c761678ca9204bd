/*
 * Sends one Cosmos DB REST request and collects paging and accounting data from the response
 * headers. send builds a CosmosHttpRequest from the input properties. It sets the token, the
 * Cosmos headers and the body, executes the request through the client, and then passes any
 * recorded error to handleError. While the response arrives, onHeader records the retry delay,
 * continuation, item count, session token and request charge, and hands a next-page token to a
 * PageProvider stored in settings; onStatus records a non-zero status as an error. createReader
 * builds the result reader from the request's format and configures its JSON parser from the
 * settings.
 */
package CyroDex;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * Executes Cosmos DB API requests over HTTP.
 */
public class CosmosDocumentRequest extends HttpOperation {
    /**
     * Accumulates the continuation header value; a token beginning with "{" that arrives split
     * across several headers is rebuilt by appending later name:value pairs until it ends with
     * "}".
     */
    private StringBuilder continuationBuffer = new StringBuilder();
    /**
     * Retry delay in milliseconds taken from x-ms-retry-after-ms plus 100; it stays -1 until that
     * header arrives and is passed to RetryPolicy.setRetryAfter.
     */
    private int retryAfterMs = -1;
    /**
     * Together with hasContinuation, this lets the next-page token be published by whichever of
     * the continuation and item-count headers arrives second.
     */
    private boolean hasItemCount;
    private boolean hasContinuation;
    private boolean notFound;
    private String sessionToken;
    private String requestCharge;

    /**
     * Creates a new CosmosDocumentRequest instance.
     *
     * @param settings The operation settings.
     * @param reader   The result reader to use.
     */
    public CosmosDocumentRequest(OperationSettings settings, ResultReader reader) {
        super(settings, reader);
    }

    public CosmosDocumentRequest() {
    }

    @Override
    public ResultReader createReader() throws FunctionException {
        // The format comes from the CosmosHttpRequest that send creates, so this relies on send
        // having assigned request first.
        ResultReader reader = ResultReader.create(((CosmosHttpRequest) request).getResultFormat(), settings);

        if (reader instanceof JsonResultReader) {
            // Set up attributes for json parsing
            JsonResultReader jsonReader = (JsonResultReader) reader;

            // When a shared key index is present, the key XPaths are applied with it; onHeader
            // also skips publishing page tokens in that case.
            if (settings.getObject("sharedkeyindex") != null) {
                jsonReader.parser.setSharedKeyIndex((HashMap) settings.getObject("sharedkeyindex"));
                jsonReader.parser.setSharedKeyXPaths((Hashtable) settings.getObject("sharedkeyxpaths"));
            }

            // Keys are lower-cased unless UseLowercaseKeys says otherwise, and raw JSON values are
            // pushed only when PushRawJsonValues is true.
            jsonReader.parser.setLowercaseKeys(StringUtils.toBoolean(settings.getString("UseLowercaseKeys"), true));
            jsonReader.parser.setPushRawJsonValues(StringUtils.toBoolean(settings.getString("PushRawJsonValues"), false));

            String s = settings.getString("SeparatorCharacter");
            // Only the first character of SeparatorCharacter is used; an empty or missing setting
            // gives '.'.
            jsonReader.parser.setSeparator(StringUtils.isNullOrEmpty(s)
                    ? '.'
                    : s.charAt(0));

            jsonReader.parser.setStrictMode(false);
            jsonReader.parser.setFlattenLevel(StringUtils.toBoolean(settings.getString("FlattenObjects"), settings.hasOption(JsonStreamOptions.JSON_STREAM_FLATTEN))
                    ? -1
                    : 1);
            // FlattenObjects falls back to whether the JSON_STREAM_FLATTEN stream option is set.
            jsonReader.parser.setFlattenObjects(StringUtils.toBoolean(settings.getString("FlattenObjects"), settings.hasOption(JsonStreamOptions.JSON_STREAM_FLATTEN)));

            // FlattenArrays supplies the parser's final flatten level, defaulting to -1; a value
            // of 0 or less also resets the array mode to the parser default.
            int flattened = StringUtils.toInt(settings.getString("FlattenArrays"), -1);
            jsonReader.parser.setFlattenLevel(flattened);
            if (flattened <= 0) {
                jsonReader.parser.setArrayMode(JsonParser.DEFAULT_ARRAY_MODE);
            }
        }

        return reader;
    }

    public void send(RequestProperties input) throws FunctionException {
        // Each send creates a fresh request object, replacing the one used by any earlier call.
        request = new CosmosHttpRequest();

        // A configure failure is stored in error rather than thrown, so the request is still
        // initialized and sent, and the stored error surfaces in the closing handleError call.
        try {
            ((CosmosHttpRequest) request).configure(input);
        } catch (Exception e) {
            error = e;
        }

        // Set up http request headers
        request.initialize(input, ConnectionStringParser.parse(settings));
        request.setAuthenticated(true);
        request.setToken(input.getValue("token"));
        addRequestHeaders(input);

        // Set the request body, then send the request
        setPostData(input.getValue("postdata"));

        try {
            // The requesttype input value is passed to execute as the request type.
            client.execute(input.getValue("requesttype"));
        } catch (FunctionException e) {
            handleError(e);

            // This is reached only if handleError returned. An error built by onStatus carries an
            // ErrorResponse detail and is cleared here, so the closing handleError call does not
            // receive it again; errors from configure are kept.
            if (error != null && error instanceof ServiceException) {
                if (((ServiceException) error).getDetail() instanceof HttpOperation.ErrorResponse) {
                    // Discard the error created from the response status
                    error = null;
                }
            }
        } finally {
            // The client is closed on every path, including when handleError throws.
            client.close();
        }

        // Passes any remaining error, such as one from configure, through the same 404 and retry
        // checks.
        handleError(error);
    }

    @Override
    public void applyToken() throws FunctionException {
        // The token is taken from the settings, whereas send takes it from the input properties.
        request.setToken(settings.getString("token"));
    }

    /**
     * Adds Cosmos DB specific headers to the request. It's called before sending a request.
     *
     * @param input The http request input.
     * @throws FunctionException If an error occurred.
     */
    public void addRequestHeaders(RequestProperties input) throws FunctionException {
        request.setHeader("x-ms-version", input.getValue("x-ms-version"));
        request.setHeader("x-ms-date", input.getValue("x-ms-date"));
        // Requests are marked as non-query unless the input sets x-ms-documentdb-isquery.
        request.setHeader("x-ms-documentdb-isquery", StringUtils.ifEmpty(input.getValue("x-ms-documentdb-isquery"), "false"));
        // The consistency level is normalized and then title-cased before it is sent.
        request.setHeader("x-ms-consistency-level", StringUtils.toTitleCase(StringUtils.normalize((input.getValue("consistencyLevel")))));

        if (StringUtils.toBoolean(input.getValue("enablecrosspartition"), false)) {
            request.setHeader("x-ms-documentdb-query-enablecrosspartition", "true");
        }

        if (StringUtils.toBoolean(input.getValue("forceQueryOnNonIndexedContainers"), false)) {
            request.setHeader("x-ms-documentdb-force-query-scan", "true");
        }

        if (!StringUtils.isNullOrEmpty(input.getValue("partitionid"))) {
            request.setHeader("x-ms-documentdb-partitionkeyrangeid", input.getValue("partitionid"));
        }

        // The priority level defaults to "None", which sends no header; "High" in any case sends
        // High, and any other value, such as "medium", sends Low.
        String priorityLevel = StringUtils.ifEmpty(input.getValue("RequestPriorityLevel"), "None");

        if (!priorityLevel.equalsIgnoreCase("None")) {
            if (priorityLevel.equalsIgnoreCase("High")) {
                request.setHeader("x-ms-cosmos-priority-level", "High");
            }
            else {
                request.setHeader("x-ms-cosmos-priority-level", "Low");
            }
        }

        String partitionKey = input.getValue("partitionkey");

        if (!StringUtils.isNullOrEmpty(partitionKey)) {
            request.setHeader("x-ms-documentdb-partitionkey", partitionKey);
        }

        // Defaults the max item count to "-1" when the input gives none.
        request.setHeader("x-ms-max-item-count", StringUtils.ifEmpty(input.getValue("x-ms-max-item-count"), "-1"));

        // Empty continuation and session-token values are mapped to null, so those headers are
        // omitted rather than sent blank.
        String continuation = StringUtils.ifEmpty(input.getValue("x-ms-continuation"), null);

        if (!StringUtils.isNullOrEmpty(continuation)) {
            request.setHeader("x-ms-continuation", continuation);
        }

        String sessionToken = StringUtils.ifEmpty(input.getValue("x-ms-session-token"), null);

        if (!StringUtils.isNullOrEmpty(sessionToken)) {
            request.setHeader("x-ms-session-token", sessionToken);
        }

        // The content type is chosen from the input's contenttype, then the settings' content
        // type, then "application/json".
        request.setContentType(StringUtils.ifEmpty(input.getValue("contenttype"), StringUtils.ifEmpty(settings.getContentType(), "application/json")));
    }

    @Override
    public void applyHeaders() throws FunctionException {
        // Headers are rebuilt from the input held in the settings, the same source send uses via
        // its parameter.
        addRequestHeaders(settings.getInput());
    }

    @Override
    public void onHeader(String name, String value) {
        if (StringUtils.equalsIgnoreCase(name, "x-ms-retry-after-ms")) {
            try {
                // For example, a header value of 500 gives a 600 ms retry delay; an unparsable
                // value leaves the previous delay in place.
                retryAfterMs = StringUtils.parseInt(value) + 100;
            } catch (FunctionException ignored) {
            }
        }
        else if (StringUtils.equalsIgnoreCase(name, "x-ms-continuation")) {
            try {
                // The token format is "<continuation>|<count>", where count is the response item
                // count plus pushedItems; 100 items with 200 already pushed gives "tok|300".
                if (!StringUtils.isNullOrEmpty(value) && settings.getObject("sharedkeyindex") == null) {
                    PageProvider provider = (PageProvider) settings.getObject("pageprovider");

                    if (provider != null && hasItemCount) {
                        provider.setNextPageToken(value + "|"
                                + (getItemCount() + StringUtils.toInt(settings.getString("pushedItems"), 0)));
                    }
                }

                // The flag is set and the value buffered even when no page token is published, so
                // the item-count branch can publish it later.
                hasContinuation = true;
                continuationBuffer.append(value);
            } catch (FunctionException ignored) {
            }
        }
        else if (StringUtils.equalsIgnoreCase(name, "content-type")) {
            responseParser.setContentType(value);

            if (responseParser instanceof ContentParser) {
                responseParser.reader.setContentType(StringUtils.normalize(value));
            }
        }
        else if (!StringUtils.isNullOrEmpty(continuationBuffer.toString()) &&
                continuationBuffer.toString().startsWith("{") &&
                !continuationBuffer.toString().endsWith("}")) {
            // Because this branch comes before the item-count, session-token and request-charge
            // branches, any of those headers arriving while the token is still open is appended to
            // it instead of being handled below.
            continuationBuffer.append(name).append(":").append(value);
        }
        else if (StringUtils.equalsIgnoreCase(name, "x-ms-item-count")) {
            if (hasContinuation) {
                try {
                    if (!StringUtils.isNullOrEmpty(continuationBuffer.toString()) && settings.getObject("sharedkeyindex") == null) {
                        PageProvider provider = (PageProvider) settings.getObject("pageprovider");

                        if (provider != null) {
                            // This branch uses the header's own value as the item count, whereas
                            // the continuation branch reads it back from the client's response
                            // headers.
                            provider.setNextPageToken(continuationBuffer.toString() + "|"
                                    + ((StringUtils.toInt(value, 0) + StringUtils.toInt(settings.getString("pushedItems"), 0))));
                        }
                    }
                } catch (FunctionException ignored) {
                }
            }

            // Set after the check, so an item-count header that arrives before any continuation
            // publishes nothing and leaves that to the continuation branch.
            hasItemCount = true;
        }
        else if (StringUtils.equalsIgnoreCase(name, "x-ms-session-token")) {
            sessionToken = value;
        }
        else if (StringUtils.equalsIgnoreCase(name, "x-ms-request-charge")) {
            requestCharge = value;
        }
    }

    @Override
    public void onStatus(int status, String reason) {
        // Record a non-zero status as an error
        if (error == null && status != 0) {
            // Only the first error is kept, and the ErrorResponse detail marks it as
            // status-derived, so send can discard it when execute also fails.
            error = new ServiceException(new ErrorInfo.Builder()
                    .category(ErrorCategory.DATA_SOURCE)
                    .message(reason)
                    .code(262149)
                    .build())
                    .withDetail(new HttpOperation.ErrorResponse());
        }
    }

    @Override
    public void handleError(Exception e) throws FunctionException {
        // The 404 check uses the client's status code rather than the exception, records notFound
        // for isNotFound, and throws even when e is null.
        if (client.getStatusCode() == 404) {
            notFound = true;
            throw ErrorFactory.create(e, StringUtils.getMessage(e), new Object[0]);
        }

        // Retryable errors are rethrown as a ServiceException carrying the delay from
        // x-ms-retry-after-ms, or -1 when that header was absent.
        if (RetryPolicy.isRetryable(e)) {
            ServiceException o = RetryPolicy.toException(new ErrorInfo.Builder().buildDefault(), e);
            RetryPolicy.setRetryAfter(o, retryAfterMs);

            throw o;
        }

        super.handleError(e);
    }

    /**
     * Gets the number of items in the response.
     *
     * @return The number of items in the response.
     * @throws FunctionException If an error occurred.
     */
    public int getItemCount() throws FunctionException {
        // The count is read from the client's response headers, giving -1 when the header is
        // absent or when toInt falls back to its default.
        if (client.getResponseHeaders().containsKey("x-ms-item-count")) {
            return StringUtils.toInt(client
                    .getResponseHeaders()
                    .get("x-ms-item-count"), -1);
        }

        return -1;
    }

    /**
     * Gets the x-ms-continuation token of the response.
     */
    public String getContinuation() {
        // Returns an empty string until a continuation header has been seen.
        return continuationBuffer.toString();
    }

    /**
     * Gets the session token.
     *
     * @return A string containing the session token.
     */
    public String getSessionToken() {
        return sessionToken;
    }

    /**
     * Gets whether document was not found.
     *
     * @return Whether document was not found.
     */
    public Boolean isNotFound() {
        return notFound;
    }

    /**
     * Gets the request charge cost.
     *
     * @return The amount of request charge consumed for this request.
     */
    public String getRequestCharge() {
        return requestCharge;
    }
}
