package CyroDex;

import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

/**
 * A request or response row: named values looked up without regard to case. get/set,
 * getProperty/setProperty and getValue read and write the same store. A name ending in '#' adds
 * a new numbered entry each time it is set ("elementname#" gives "elementname#1",
 * "elementname#2", ...), so pairs of such names line up by number.
 */
public class RequestProperties {
    /**
     * The map is case-insensitive, so "Name" and "name" are one entry, and the spelling first set
     * is kept.
     */
    private final TreeMap<String, Integer> columnIndexes = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);
    /**
     * Positions are never reused or shifted. Removing a name leaves its value here.
     */
    private final Vector<String> values = new Vector<String>();
    /**
     * Unlike values, header lookups are case-sensitive.
     */
    private final Hashtable<String, String> headers = new Hashtable<String, String>();

    public String getProperty(String name) {
        Integer index = columnIndexes.get(name);
        return index == null ? null : values.get(index);
    }

    public void setProperty(String name, String value) {
        // The name gets the first unused number. For example, setting "a#" three times gives
        // "a#1", "a#2" and "a#3". If "a#1" is removed, the next set reuses it.
        if (name.endsWith("#")) {
            int n = 1;
            while (columnIndexes.containsKey(name + n)) {
                n++;
            }
            name = name + n;
        }

        Integer index = columnIndexes.get(name);
        if (index == null) {
            // A new name is appended, and its position is the size before the add.
            columnIndexes.put(name, values.size());
            values.add(value);
        } else {
            // An existing name is replaced in place and keeps its position.
            values.set(index, value);
        }
    }

    public String get(String name) {
        return getProperty(name);
    }

    public void set(String name, String value) {
        setProperty(name, value);
    }

    public String getValue(String name) {
        return getProperty(name);
    }

    /**
     * Gets the headers of the response this row came from, by lower-case name.
     */
    public Hashtable<String, String> getHeaders() {
        return headers;
    }

    /**
     * Gets the position of each value in getValues by name.
     */
    public java.util.HashMap<String, Integer> getColumnIndexes() {
        // A copy, so changes to it do not affect this row.
        return new java.util.HashMap<String, Integer>(columnIndexes);
    }

    /**
     * Gets the values in the order they were first set.
     */
    public Vector<String> getValues() {
        // The live vector, which still holds the values of removed names.
        return values;
    }

    /**
     * Removes the named value; the values of the other names keep their positions.
     */
    public void remove(String name) {
        // A later set of the same name appends a new value rather than reusing the old position.
        columnIndexes.remove(name);
    }

    /**
     * Sets every value of the other row on this one.
     */
    public void copyFrom(RequestProperties other) {
        // Copied names are already numbered, for example "a#1", and do not end in '#', so they
        // keep their names. Headers of the same name are overwritten.
        for (java.util.Map.Entry<String, Integer> entry : other.columnIndexes.entrySet()) {
            setProperty(entry.getKey(), other.values.get(entry.getValue()));
        }
        headers.putAll(other.headers);
    }

    /**
     * Whether this row holds a response rather than a request.
     */
    private boolean response;

    public void markResponse(boolean response) {
        this.response = response;
    }

    /**
     * The positions of the values read from JSON strings, which are text however they read.
     */
    private final java.util.BitSet textValues = new java.util.BitSet();

    /**
     * Marks the named value as read from a JSON string.
     */
    public void markText(String name) {
        Integer index = columnIndexes.get(name);
        if (index != null) {
            // A name that was never set is ignored.
            textValues.set(index);
        }
    }

    /**
     * Whether the value at that position of getValues was read from a JSON string.
     */
    public boolean isText(int index) {
        // A position that was never marked reads false, including positions past the end. A
        // negative index throws.
        return textValues.get(index);
    }

    /**
     * Whether this row reports a request that failed.
     */
    private boolean failed;

    public void setFailed(boolean failed) {
        this.failed = failed;
    }
}
