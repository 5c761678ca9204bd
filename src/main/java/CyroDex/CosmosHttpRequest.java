package CyroDex;

import java.net.URI;
import java.net.http.HttpRequest;
import java.time.Duration;
import java.util.Hashtable;
import java.util.Map;

/**
 * The HTTP request an operation sends: address, headers, token and body.
 */
public class CosmosHttpRequest {
    private final Hashtable<String, String> headers = new Hashtable<String, String>();
    private URI uri;
    private ResponseFormat resultFormat = ResponseFormat.JSON;
    private Duration timeout;
    private boolean authenticated;
    private String token;
    private String body;

    /**
     * Takes the address from the row's "url"; a malformed one throws.
     */
    public void configure(RequestProperties input) {
        // URI.create throws IllegalArgumentException when the url is malformed, and
        // NullPointerException when it is missing.
        uri = URI.create(input.getValue("url"));
    }

    /**
     * Takes the result format and the timeout (seconds; none when 0 or missing) from the parsed
     * settings.
     */
    public void initialize(RequestProperties input, Hashtable<String, String> settings) {
        // Enum.valueOf needs the exact constant name, so a missing or differently cased format
        // throws.
        resultFormat = ResponseFormat.valueOf(settings.get("format"));
        int seconds = StringUtils.toInt(settings.get("timeout"), 0);
        // Zero, a negative number or a non-number leaves timeout null, and build then sets no
        // timeout at all.
        timeout = seconds > 0 ? Duration.ofSeconds(seconds) : null;
    }

    public ResponseFormat getResultFormat() {
        return resultFormat;
    }

    /**
     * Whether the token goes out as the authorization header.
     */
    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Sets a header; a null value removes it.
     */
    public void setHeader(String name, String value) {
        if (value == null) {
            // Names are stored lower-cased, so "Content-Type" and "content-type" are one header
            // and the later value replaces the earlier.
            headers.remove(name.toLowerCase());
        } else {
            headers.put(name.toLowerCase(), value);
        }
    }

    public void setContentType(String contentType) {
        setHeader("content-type", contentType);
    }

    void setBody(String body) {
        this.body = body;
    }

    HttpRequest build(String method) {
        HttpRequest.Builder builder = HttpRequest.newBuilder(uri);
        if (timeout != null) {
            builder.timeout(timeout);
        }
        // A Hashtable has no fixed order, so the headers go out in no set order.
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        // A token is sent only once authenticated is set; setting the token alone sends nothing.
        if (authenticated && token != null) {
            builder.header("authorization", token);
        }
        // A null body sends an empty body with the method, e.g. for GET or DELETE.
        return builder.method(method, body == null
                ? HttpRequest.BodyPublishers.noBody()
                : HttpRequest.BodyPublishers.ofString(body)).build();
    }
}
