package CyroDex;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A JSON document built from values set at paths such as "/json/address/city", "/json" being the
 * document itself.
 */
public class JsonDocument {
    private final JSONObject root;

    public JsonDocument() {
        this(new JSONObject());
    }

    /**
     * A document holding the members of the object, which it changes in place.
     */
    public JsonDocument(JSONObject root) {
        this.root = root;
    }

    /**
     * Sets the value at the path as the given JsonType (or JsonFormat.RAW), making the objects on
     * the way. RAW JSON text set at "/json" gives the document its members.
     */
    public void set(String path, String value, int type) throws FunctionException {
        Object json = toJson(value, type);
        // The /json prefix is cut off unchecked, so "/json/a/b" splits into "", "a", "b" and index
        // 0 is always empty.
        String[] names = path.substring("/json".length()).split("/");
        // Only "/json" or "/json/" lands here: a JSON object merges its members into the root, and
        // any other value is dropped without error.
        if (names.length <= 1) {
            if (json instanceof JSONObject) {
                for (String key : ((JSONObject) json).keySet()) {
                    root.put(key, ((JSONObject) json).get(key));
                }
            }
            return;
        }
        JSONObject parent = root;
        for (int i = 1; i < names.length - 1; i++) {
            // optJSONObject gives null for a missing key and for a key holding a non-object;
            // either way a new object replaces it.
            JSONObject child = parent.optJSONObject(names[i]);
            if (child == null) {
                child = new JSONObject();
                parent.put(names[i], child);
            }
            parent = child;
        }
        // The last name overwrites any value already there.
        parent.put(names[names.length - 1], json);
    }

    private static Object toJson(String value, int type) throws FunctionException {
        // A null value is written as JSON null whatever the type.
        if (value == null || type == JsonType.NULL) {
            return JSONObject.NULL;
        }
        try {
            switch (type) {
                case JsonType.BOOLEAN:
                    // parseBoolean gives false for any text but true in any letter case, so this
                    // never fails.
                    return Boolean.parseBoolean(value.trim());
                case JsonType.NUMBER:
                    return new BigDecimal(value.trim());
                case JsonType.OBJECT:
                case JsonType.ARRAY:
                case JsonFormat.RAW:
                    // Only the first JSON value is read; text after it is ignored.
                    return new JSONTokener(value).nextValue();
                default:
                    // Other types, strings included, keep the text as a JSON string.
                    return value;
            }
        } catch (NumberFormatException | JSONException e) {
            throw ErrorFactory.create(e, "Not a valid value for a JSON document: " + value, new Object[0]);
        }
    }

    @Override
    public String toString() {
        return root.toString();
    }
}
