package CyroDex;

/**
 * The category a log message belongs to; how detailed it is goes separately as a number.
 */
public class LogLevel {
    public static final LogLevel QUERY = new LogLevel("QUERY");

    private final String name;

    private LogLevel(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }

    public static final LogLevel DEFAULT = new LogLevel("DEFAULT");

    /**
     * The category named after a module; this one when the module has no name.
     */
    public LogLevel categoryFor(String module) {
        // A null or empty module keeps this category; otherwise each call makes a new instance, so
        // compare categories by name, not identity.
        return StringUtils.isNullOrEmpty(module) ? this : new LogLevel(module);
    }
}
