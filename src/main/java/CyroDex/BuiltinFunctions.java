package CyroDex;

/**
 * The built-in predicate functions of Cosmos DB SQL that take an optional boolean third argument
 * (ignore case).
 */
public final class BuiltinFunctions {
    /**
     * Each takes two arguments before the optional ignore-case flag.
     */
    public static final String[] NAMES = new String[]{
            "CONTAINS", "STARTSWITH", "ENDSWITH", "STRINGEQUALS"
    };

    private BuiltinFunctions() {
    }
}
