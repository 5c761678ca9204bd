package CyroDex;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Turns a response body into rows. This reader is the RAW one: the whole body becomes one row
 * under "result".
 */
public class ResultReader {
    /**
     * Filled by read, here or in a subclass.
     */
    protected final Vector<RequestProperties> rows = new Vector<RequestProperties>();
    private String contentType;

    /**
     * The reader for the format: RAW gives this reader, every other format a JsonResultReader.
     */
    public static ResultReader create(ResponseFormat format, OperationSettings settings) {
        // Every non-RAW format, the streaming ones included, gets the JSON reader.
        return format == ResponseFormat.RAW ? new ResultReader() : new JsonResultReader(settings);
    }

    /**
     * Sets the response content type, whose charset decodes the body.
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    String decode(byte[] data) {
        // Without a content type or a "charset=" in it, the body is read as UTF-8.
        int at = contentType == null ? -1 : contentType.indexOf("charset=");
        // The text after "charset=" up to the next ';' is trimmed. For example, "text/plain;
        // charset=ISO-8859-1; x=y" gives ISO-8859-1. An unknown name makes Charset.forName throw.
        Charset charset = at < 0 ? StandardCharsets.UTF_8 : Charset.forName(contentType.substring(at + 8).split(";")[0].trim());
        return new String(data, charset);
    }

    void read(byte[] data) throws FunctionException {
        RequestProperties row = new RequestProperties();
        // Each call adds one more row, so the whole body has to arrive in a single call to give a
        // single row.
        row.setProperty("result", decode(data));
        rows.add(row);
    }

    Vector<RequestProperties> getRows() {
        return rows;
    }
}
