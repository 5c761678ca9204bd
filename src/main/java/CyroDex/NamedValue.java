/*
 * Mutable pair of strings, both empty by default. The value can grow word by word, and the name is
 * matched without regard to case.
 */
package CyroDex;

public class NamedValue extends DataItem {
    private String name = "";
    private String value = "";

    public NamedValue() {
        this("", "");
    }

    public NamedValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * A space is inserted only between words: appending "a" and then "b" to an empty value gives
     * "a b".
     */
    public void appendWord(String word) {
        if (value.length() > 0)
            value += " ";
        value += word;
    }

    public void appendWordSpaced(String word, boolean addSpace) {
        if (value.length() > 0 && addSpace) {
            value += " ";
        }
        value += word;
    }

    public boolean equalsName(String someString) {
        return someString.equalsIgnoreCase(name);
    }

}
