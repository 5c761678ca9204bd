package CyroDex;

/**
 * One name="value" pair of a tag.
 */
class TagAttribute {

    private final String name;

    private final String value;

    public TagAttribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
