package CyroDex;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The context a statement runs in: its attributes, and the HTTP requests the engine sends.
 */
public class QueryContext {
    /**
     * Hashtable rejects null names and null values, so setAttribute(name, null) throws.
     */
    private final Hashtable<String, Object> attributes = new Hashtable<String, Object>();

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    /**
     * Sends the request row and returns one row per element at its repeatelementxpath, adding the
     * request charge to the tracker.
     */
    public RequestProperties[] execute(ChargeTracker charge, RequestProperties request) throws FunctionException {
        // Without a page, no status, continuation or headers are recorded anywhere.
        return send(request, charge, null);
    }

    /**
     * Sends one page of the request row, keeps the continuation in the page and hands each row to
     * the handler.
     */
    public void sendRequest(PageRequest page, RequestProperties request, ResultHandler handler) throws FunctionException {
        // Rows reach the handler in the order returned. If the handler throws, the rest of the
        // page is not delivered.
        for (RequestProperties row : send(request, null, page)) {
            handler.onPageResult(row);
        }
    }

    private RequestProperties[] send(RequestProperties request, ChargeTracker charge, PageRequest page) throws FunctionException {
        // The engine keeps its format in the "opSettings" attribute; each request gets its own copy.
        OperationSettings shared = (OperationSettings) getAttribute("opSettings");
        // Without a shared "opSettings", the request uses settings built on this context.
        OperationSettings settings = (shared != null ? shared : new OperationSettings(this)).forRequest(request);
        if (page != null) {
            // Only paged sends put the page into the settings.
            settings.setObject("pageprovider", page);
        }

        CosmosDocumentRequest operation = new CosmosDocumentRequest(settings, null);
        try {
            operation.send(request);
        } catch (ServiceException e) {
            // The service's unchecked error becomes the checked FunctionException, keeping its
            // message.
            throw ErrorFactory.create(e, StringUtils.getMessage(e), new Object[0]);
        } finally {
            // This runs in finally, so a failed request still adds its charge.
            if (charge != null) {
                charge.add(operation.getRequestCharge());
            }
            if (page != null) {
                int status = operation.client.getStatusCode();
                // Any 2xx status is stored as 0, and other statuses as they are. For example, 200
                // and 204 give 0, while 404 gives 404. This also runs for a failed send.
                page.setStatus(status / 100 == 2 ? 0 : status);
            }
        }

        // Reached only when the send succeeded. A failure leaves the page's earlier continuation,
        // token and headers in place.
        if (page != null) {
            page.setContinuation(operation.getContinuation());
            page.setSessionToken(operation.getSessionToken());
            // New headers are added to those already in the page, and a header of the same name is
            // overwritten.
            page.response.getHeaders().putAll(operation.client.getResponseHeaders());
        }
        return operation.getResults();
    }

    /**
     * The settings the statement runs with: the connection's properties.
     */
    private RequestProperties config = new RequestProperties();
    private final QueryOutput output = new QueryOutput();
    /**
     * The named values of the row being written.
     */
    private RequestProperties current = new RequestProperties();
    private final Vector<RequestProperties> columnRows = new Vector<RequestProperties>();
    private final Vector<RequestProperties> rows = new Vector<RequestProperties>();

    public RequestProperties getConfig() {
        return config;
    }

    /**
     * Replaces the settings that getProperty falls back to.
     */
    public void setConfig(RequestProperties config) {
        this.config = config;
    }

    /**
     * A new, empty request row.
     */
    public RequestProperties newRequest() {
        // The row is not tied to this context, and nothing here records it.
        return new RequestProperties();
    }

    /**
     * A value of the row being written, else the setting of that name.
     */
    public String getProperty(String name) {
        String value = current.getProperty(name);
        // A row value set to null also falls back to the setting of that name.
        return value != null ? value : config.getProperty(name);
    }

    /**
     * Sets a named value of the row being written.
     */
    public void setProperty(String name, String value) {
        current.setProperty(name, value);
    }

    /**
     * Same as setProperty.
     */
    public void setValue(String name, String value) {
        current.setProperty(name, value);
    }

    /**
     * The columns and values of the row being written, besides its named values.
     */
    public QueryOutput getOutput() {
        return output;
    }

    /**
     * Ends the row being written: a row whose "@isschema" is true describes a column of the
     * result, any other is a result row. The next row starts empty.
     */
    public synchronized void emitRow() {
        // The output's columns are converted first, and the named values are copied onto that row
        // afterwards.
        RequestProperties row = output.toRow();
        StringUtils.copyProps(current, row, true);
        (StringUtils.toBoolean(row.getProperty("@isschema"), false) ? columnRows : rows).add(row);
        // The reset comes after the add, so the stored row keeps its values while the next row
        // starts empty.
        current = new RequestProperties();
        output.clear();
    }

    public void flush() {
        // This always ends a row, so with nothing written it adds an empty result row.
        emitRow();
    }

    /**
     * Gets the rows describing the result's columns (ColumnName, DataTypeName, ...), in the order
     * they were written.
     */
    public Vector<RequestProperties> getColumnRows() {
        // This is the live list, not a copy.
        return columnRows;
    }

    /**
     * Gets the result rows, in the order they were written.
     */
    public Vector<RequestProperties> getRows() {
        // This is the live list, not a copy.
        return rows;
    }

    /**
     * The row being written, as a result: its columns, values and success.
     */
    public QueryOutput getResult() {
        // This is the same object as getOutput().
        return output;
    }
}
