package CyroDex;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a response body: a success body goes to the reader, an error body gives the service's
 * message.
 */
public class ContentParser {
    public final ResultReader reader;
    private String contentType;

    public ContentParser(ResultReader reader) {
        this.reader = reader;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * The whole body is read into memory before the reader sees it.
     */
    void parse(InputStream body) throws IOException, FunctionException {
        reader.read(body.readAllBytes());
    }

    /**
     * The "message" of a JSON error body, else the body text; "HTTP status N" when that is empty.
     */
    String readError(InputStream body, int status) throws IOException {
        String message = reader.decode(body.readAllBytes());
        // Only a content type naming json is tried as JSON; a JSON body without "message" keeps
        // its whole text as the message.
        if (contentType != null && contentType.toLowerCase().contains("json")) {
            try {
                message = new JSONObject(message).optString("message", message);
            } catch (JSONException e) {
                // Not JSON after all: the body text is the message.
            }
        }
        return StringUtils.isNullOrEmpty(message) ? "HTTP status " + status : message;
    }
}
