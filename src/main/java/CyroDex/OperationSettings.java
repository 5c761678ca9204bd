package CyroDex;

import java.util.Hashtable;

/**
 * The settings of an HTTP operation: the response format, the request row it sends (whose values
 * getString reads) and named objects, which fall back to the context's attributes.
 */
public class OperationSettings {
    private final QueryContext context;
    private final Hashtable<String, Object> objects = new Hashtable<String, Object>();
    private ResponseFormat format = ResponseFormat.JSON;
    private RequestProperties input;

    public OperationSettings(QueryContext context) {
        this.context = context;
    }

    public void setFormat(ResponseFormat format) {
        this.format = format;
    }

    public ResponseFormat getFormat() {
        return format;
    }

    public RequestProperties getInput() {
        return input;
    }

    public String getString(String name) {
        // Null when no request row is set, as in settings not made by forRequest.
        return input == null ? null : input.getProperty(name);
    }

    public Object getObject(String name) {
        Object value = objects.get(name);
        // A stored object hides the context's attribute of the same name; the context is asked
        // only when none is stored.
        return value != null ? value : context.getAttribute(name);
    }

    void setObject(String name, Object value) {
        // Hashtable rejects null names and values, so storing null throws NullPointerException.
        objects.put(name, value);
    }

    /**
     * A copy of these settings for one request row, so requests running at the same time don't
     * share their row.
     */
    OperationSettings forRequest(RequestProperties input) {
        // Options and aggregates go into new collections, so later changes on either side stay
        // apart; the context is shared.
        OperationSettings settings = new OperationSettings(context);
        // Named objects are not carried over, so the copy's getObject sees only the context's
        // attributes.
        settings.format = format;
        settings.input = input;
        settings.contentType = contentType;
        settings.options.addAll(options);
        settings.aggregates.putAll(aggregates);
        return settings;
    }

    private String contentType;
    private final java.util.HashSet<String> options = new java.util.HashSet<String>();
    /**
     * The aggregates to compute while the response streams in: expression to element path.
     */
    private final Hashtable<String, String> aggregates = new Hashtable<String, String>();

    /**
     * Sets the content type a request row without "contenttype" is sent with.
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Turns on one of the JsonStreamOptions.
     */
    public void addOption(String option) {
        // A set: adding an option twice has no further effect.
        options.add(option);
    }

    public boolean hasOption(String option) {
        return options.contains(option);
    }

    public void addAggregate(String expression, String path) {
        // One path per expression: adding the same expression again replaces its path; null
        // expression or path throws.
        aggregates.put(expression, path);
    }
}
