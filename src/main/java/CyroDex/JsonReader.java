package CyroDex;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONParserConfiguration;
import org.json.JSONTokener;

/**
 * Reads the objects of a JSON text as documents that keep their structure, so they can be changed
 * and written again.
 */
public class JsonReader {
  /**
   * The objects at the path ("/json" the text itself when root is "json", "/json/Documents" the
   * array under Documents): each element of an array there, or the one object there. Other values
   * are skipped. Unless strict, names and values may go unquoted.
   */
  public Vector<JsonDocument> readArray(String path, String root, String json, boolean strict) throws FunctionException {
    Vector<JsonDocument> rows = new Vector<JsonDocument>();
    Object node;
    try {
      node = new JSONTokener(json, new JSONParserConfiguration().withStrictMode(strict)).nextValue();
    }
    catch (JSONException e) {
      throw ErrorFactory.create(e, "Not a JSON document: " + e.getMessage(), new Object[0]);
    }

    // The path must start with "/" and root; "/json/Documents" with root json leaves "/Documents",
    // and "/json" leaves no steps.
    for (String name : StringUtils.split(path.substring(root.length() + 1), "/")) {
      if (!name.isEmpty())
        node = node instanceof JSONObject ? ((JSONObject) node).opt(name) : null;
    }

    // A missing node becomes JSON null, which the loop skips, so it gives no documents; a single
    // object is wrapped to give one.
    JSONArray items = node instanceof JSONArray ? (JSONArray) node : new JSONArray().put(node == null ? JSONObject.NULL : node);
    for (int i = 0; i < items.length(); i++) {
      if (items.get(i) instanceof JSONObject)
        rows.add(new JsonDocument(items.getJSONObject(i)));
    }
    return rows;
  }
}
