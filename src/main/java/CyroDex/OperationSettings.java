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
        return input == null ? null : input.getProperty(name);
    }

    public Object getObject(String name) {
        Object value = objects.get(name);
        return value != null ? value : context.getAttribute(name);
    }

    void setObject(String name, Object value) {
        objects.put(name, value);
    }

    /**
     * A copy of these settings for one request row, so requests running at the same time don't
     * share their row.
     */
    OperationSettings forRequest(RequestProperties input) {
        OperationSettings settings = new OperationSettings(context);
        settings.format = format;
        settings.input = input;
        return settings;
    }
}
