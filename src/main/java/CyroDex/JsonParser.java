package CyroDex;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONParserConfiguration;
import org.json.JSONTokener;

/**
 * Splits a JSON document into rows. Paths start at "/json", the document root, and name keys
 * (or array indexes) separated by '/', e.g. "/json/Documents/_rid".
 */
public class JsonParser {
    /**
     * Arrays are kept as their JSON text.
     */
    public static final int DEFAULT_ARRAY_MODE = 0;
    /**
     * Arrays are flattened into name.0, name.1, ... up to the flatten level.
     */
    static final int FLATTEN_ARRAY_MODE = 1;

    private HashMap<String, String> sharedKeyIndex;
    private Hashtable<String, String> sharedKeyXPaths;
    private boolean lowercaseKeys = true;
    private boolean pushRawJsonValues;
    private boolean strictMode = true;
    private boolean flattenObjects;
    private char separator = '.';
    private int arrayMode = FLATTEN_ARRAY_MODE;
    /**
     * -1 flattens no array elements, even in flatten mode, until a positive level is set.
     */
    private int flattenLevel = -1;

    /**
     * Sets the map that receives, by name, the values read at the shared key paths.
     */
    public void setSharedKeyIndex(HashMap<String, String> sharedKeyIndex) {
        this.sharedKeyIndex = sharedKeyIndex;
    }

    /**
     * Sets the columns (name to path from the root) that every row gets from outside its element.
     */
    public void setSharedKeyXPaths(Hashtable<String, String> sharedKeyXPaths) {
        this.sharedKeyXPaths = sharedKeyXPaths;
    }

    public void setLowercaseKeys(boolean lowercaseKeys) {
        this.lowercaseKeys = lowercaseKeys;
    }

    /**
     * Whether a flattened object or array also gets a column of its own holding its JSON text.
     */
    public void setPushRawJsonValues(boolean pushRawJsonValues) {
        this.pushRawJsonValues = pushRawJsonValues;
    }

    public void setSeparator(char separator) {
        this.separator = separator;
    }

    public void setArrayMode(int arrayMode) {
        this.arrayMode = arrayMode;
    }

    /**
     * Whether the JSON must follow the standard strictly (no unquoted names or values).
     */
    public void setStrictMode(boolean strictMode) {
        this.strictMode = strictMode;
    }

    /**
     * Sets how many elements of an array are flattened; 0 or less flattens none.
     */
    public void setFlattenLevel(int flattenLevel) {
        this.flattenLevel = flattenLevel;
    }

    /**
     * Whether nested objects become name.key columns rather than one column of JSON text.
     */
    public void setFlattenObjects(boolean flattenObjects) {
        this.flattenObjects = flattenObjects;
    }

    /**
     * Gives one row per element at the repeat path (one row when it holds an object): an object's
     * keys become columns, any other value a column named JsonSettings.defaultElementName
     * ("result"). Each element pair (name, path) adds a column; a path below the repeat path is
     * read from the row's element.
     */
    public Vector<RequestProperties> parse(String text, String repeatPath, List<String[]> elements) throws FunctionException {
        Vector<RequestProperties> rows = new Vector<RequestProperties>();
        // Blank text gives no rows rather than a parse error.
        if (text.trim().isEmpty()) {
            return rows;
        }

        Object root;
        try {
            // Only the first JSON value is read; text after it is not checked.
            root = new JSONTokener(text, new JSONParserConfiguration().withStrictMode(strictMode)).nextValue();
        } catch (JSONException e) {
            throw ErrorFactory.create(e, "The response is not valid JSON: " + e.getMessage(), new Object[0]);
        }

        Object repeated = resolve(root, repeatPath);
        // A repeat path that finds nothing gives no rows; a JSON null there still gives one row.
        if (repeated == null) {
            return rows;
        }
        // A single value is wrapped, so an object or plain value yields exactly one row.
        JSONArray items = repeated instanceof JSONArray ? (JSONArray) repeated : new JSONArray().put(repeated);

        // The rows share one layout: a column keeps the position it first got, a row that lacks it
        // holds null there, and new columns go at the end.
        Vector<String> layout = new Vector<String>();
        for (int i = 0; i < items.length(); i++) {
            Object item = items.get(i);
            RequestProperties row = new RequestProperties();
            // Prefilling earlier columns with null keeps their positions in this row.
            for (String name : layout) {
                row.setProperty(name, null);
            }

            if (item instanceof JSONObject) {
                JSONObject object = (JSONObject) item;
                for (String key : object.keySet()) {
                    push(row, name(key), object.get(key));
                }
            } else {
                row.setProperty(JsonSettings.defaultElementName, text(item));
            }

            for (String[] element : elements) {
                String path = element[1];
                // A path equal to the repeat path is the element itself; one below it is read from
                // the element by swapping the repeat prefix for /json, e.g. repeat /json/Documents
                // and path /json/Documents/_rid read /json/_rid of each element; any other path is
                // read from the document root.
                Object value = path.equals(repeatPath) ? item
                        : path.startsWith(repeatPath + "/") ? resolve(item, "/json" + path.substring(repeatPath.length()))
                        : resolve(root, path);
                // A path that finds nothing leaves a value the element itself gave.
                if (value != null || row.getProperty(element[0]) == null) {
                    row.setProperty(element[0], text(value));
                }
            }

            if (sharedKeyXPaths != null) {
                for (Map.Entry<String, String> key : sharedKeyXPaths.entrySet()) {
                    // Shared columns are read from the root, so every row gets the same value.
                    String value = text(resolve(root, key.getValue()));
                    row.setProperty(key.getKey(), value);
                    // Only non-null values reach the index; a later value replaces an earlier one
                    // of the same name.
                    if (sharedKeyIndex != null && value != null) {
                        sharedKeyIndex.put(key.getKey(), value);
                    }
                }
            }
            // Rebuilds the column order from the indexes; names past the current layout are the
            // columns this row added, appended in their positions.
            String[] names = new String[row.getValues().size()];
            for (Map.Entry<String, Integer> column : row.getColumnIndexes().entrySet()) {
                names[column.getValue()] = column.getKey();
            }
            layout.addAll(Arrays.asList(names).subList(layout.size(), names.length));
            rows.add(row);
        }
        return rows;
    }

    private void push(RequestProperties row, String name, Object value) {
        // A nested object becomes name + separator + key columns, e.g. address.city; the object's
        // own column is written only when raw values are pushed.
        if (value instanceof JSONObject && flattenObjects) {
            if (pushRawJsonValues) {
                row.setProperty(name, value.toString());
            }
            JSONObject object = (JSONObject) value;
            for (String key : object.keySet()) {
                push(row, name + separator + name(key), object.get(key));
            }
        } else if (value instanceof JSONArray && arrayMode != DEFAULT_ARRAY_MODE && flattenLevel > 0) {
            if (pushRawJsonValues) {
                row.setProperty(name, value.toString());
            }
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < Math.min(array.length(), flattenLevel); i++) {
                push(row, name + separator + i, array.get(i));
            }
        } else {
            // Anything not flattened, objects and arrays included, is kept as its JSON text; JSON
            // null becomes null.
            row.setProperty(name, text(value));
            if (value instanceof String) {
                // Only values that were JSON strings are marked.
                row.markText(name);
            }
        }
    }

    private String name(String key) {
        // Keys differing only in case then write the same column, the later one winning.
        return lowercaseKeys ? key.toLowerCase() : key;
    }

    private static String text(Object value) {
        return value == null || JSONObject.NULL.equals(value) ? null : value.toString();
    }

    private static Object resolve(Object node, String path) {
        for (String name : path.substring("/json".length()).split("/")) {
            // Empty names from the leading slash or doubled slashes are skipped, so "/json"
            // resolves to the node itself.
            if (name.isEmpty()) {
                continue;
            }
            if (node instanceof JSONObject) {
                node = ((JSONObject) node).opt(name);
            } else if (node instanceof JSONArray) {
                // opt gives null for an index outside the array, so such a step finds nothing.
                node = ((JSONArray) node).opt(StringUtils.toInt(name, -1));
            } else {
                // A path going below a plain value finds nothing.
                return null;
            }
        }
        return node;
    }
}
