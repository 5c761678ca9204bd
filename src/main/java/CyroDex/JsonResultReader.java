package CyroDex;

import java.util.Vector;

/**
 * Reads a JSON body into one row per element at the request row's repeatelementxpath, with the
 * extra columns the row asks for in elementname#/elementpath# pairs.
 */
public class JsonResultReader extends ResultReader {
    public final JsonParser parser = new JsonParser();
    private final OperationSettings settings;

    public JsonResultReader(OperationSettings settings) {
        this.settings = settings;
    }

    @Override
    void read(byte[] data) throws FunctionException {
        RequestProperties input = settings.getInput();
        Vector<String[]> elements = new Vector<String[]>();
        // Pairs are read from 1 upward and stop at the first missing elementname, so a gap in the
        // numbers ends the list.
        for (int i = 1; input.getProperty("elementname#" + i) != null; i++) {
            elements.add(new String[] { input.getProperty("elementname#" + i), input.getProperty("elementpath#" + i) });
        }
        // Falls back to /json, the document root, when ifEmpty finds the setting empty.
        rows.addAll(parser.parse(decode(data), StringUtils.ifEmpty(input.getProperty("repeatelementxpath"), "/json"), elements));
    }
}
