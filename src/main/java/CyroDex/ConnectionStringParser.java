package CyroDex;

import java.util.Hashtable;

/**
 * Turns settings into name/value pairs.
 */
public final class ConnectionStringParser {
    private ConnectionStringParser() {
    }

    /**
     * The HTTP-level settings of one request: "format" (the ResponseFormat name) and, when the row
     * gives one, "timeout" in seconds.
     */
    public static Hashtable<String, String> parse(OperationSettings settings) {
        Hashtable<String, String> parsed = new Hashtable<String, String>();
        parsed.put("format", settings.getFormat().name());
        String timeout = settings.getString("timeout");
        if (!StringUtils.isNullOrEmpty(timeout)) {
            parsed.put("timeout", timeout);
        }
        return parsed;
    }
}
