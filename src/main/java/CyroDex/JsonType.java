package CyroDex;

/**
 * The kinds of JSON value a value is written as.
 */
public final class JsonType {
    /**
     * The kinds are plain int codes, 0 to 5, one per JSON value kind.
     */
    public static final int OBJECT = 0;
    public static final int ARRAY = 1;
    public static final int STRING = 2;
    public static final int NUMBER = 3;
    public static final int BOOLEAN = 4;
    public static final int NULL = 5;

    private JsonType() {
    }
}
