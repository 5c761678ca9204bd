package CyroDex;

import java.util.Hashtable;

/**
 * The context a statement runs in: its attributes, and the HTTP requests the engine sends.
 */
public class QueryContext {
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
        return send(request, charge, null);
    }

    /**
     * Sends one page of the request row, keeps the continuation in the page and hands each row to
     * the handler.
     */
    public void sendRequest(PageRequest page, RequestProperties request, ResultHandler handler) throws FunctionException {
        for (RequestProperties row : send(request, null, page)) {
            handler.onPageResult(row);
        }
    }

    private RequestProperties[] send(RequestProperties request, ChargeTracker charge, PageRequest page) throws FunctionException {
        // The engine keeps its format in the "opSettings" attribute; each request gets its own copy.
        OperationSettings shared = (OperationSettings) getAttribute("opSettings");
        OperationSettings settings = (shared != null ? shared : new OperationSettings(this)).forRequest(request);
        if (page != null) {
            settings.setObject("pageprovider", page);
        }

        CosmosDocumentRequest operation = new CosmosDocumentRequest(settings, null);
        try {
            operation.send(request);
        } catch (ServiceException e) {
            throw ErrorFactory.create(e, StringUtils.getMessage(e), new Object[0]);
        } finally {
            if (charge != null) {
                charge.add(operation.getRequestCharge());
            }
        }

        if (page != null) {
            page.setContinuation(operation.getContent());
        }
        return operation.getResults();
    }
}
