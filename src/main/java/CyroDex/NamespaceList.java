/*
 * Ordered list of string key/value pairs held in two parallel vectors, plus a namespace string.
 * The boolean constructor presets the namespace to a fixed URI ending in initiator or responder.
 * Index getters return an empty string when the index is out of range, and index setters then do
 * nothing.
 */
package CyroDex;

import java.util.Vector;

public class NamespaceList extends DataItem {
    private Vector keys = new Vector();
    private Vector values = new Vector();
    private String namespace = "";

    public NamespaceList() {
    }

    public NamespaceList(boolean isInitiator) {
        namespace = "http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/";
        if (isInitiator)
            namespace = namespace + "initiator";
        else
            namespace = namespace + "responder";
    }

    public String getFirstKey() {
        if (keys.size() > 0)
            return (String) keys.get(0);
        else
            return "";
    }

    /**
     * Keys and values are added, resized and cleared together, so index i names the same pair in
     * both vectors.
     */
    public void add(String key, String value) {
        keys.add(key);
        values.add(value);
    }

    public String getFirstValue() {
        if (values.size() > 0)
            return (String) values.get(0);
        else
            return "";
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public int size() {
        return keys.size();
    }

    /**
     * Growing pads both vectors with null entries, which getKey and getValue then return as null
     * rather than as the empty string.
     */
    public void resize(int n) {
        keys.setSize(n);
        values.setSize(n);
    }

    public String getKey(int i) {
        if (i >= 0 && i < keys.size())
            return (String) keys.get(i);
        else
            return "";
    }

    public void setKey(int i, String key) {
        if (i >= 0 && i < keys.size())
            keys.setElementAt(key, i);
    }

    public String getValue(int i) {
        if (i >= 0 && i < values.size())
            return (String) values.get(i);
        else
            return "";
    }

    public void setValue(int i, String value) {
        if (i >= 0 && i < values.size())
            values.setElementAt(value, i);
    }

    /**
     * Clearing also empties the namespace, including one set by the boolean constructor.
     */
    public void clear() {
        keys.clear();
        values.clear();
        namespace = "";
    }

}
