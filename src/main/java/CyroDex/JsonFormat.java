package CyroDex;

/**
 * How a value is written into a JSON document besides the JsonType kinds.
 */
public final class JsonFormat {
    /**
     * The value is JSON text and is written as it is.
     */
    public static final int RAW = 6;

    /**
     * RAW must differ from every JsonType value, since they share one switch.
     */
    private JsonFormat() {
    }
}
