package CyroDex;

/**
 * The settings a parse runs with.
 */
public class ParserContext {
    /**
     * The only setting a parse takes from here is its ParseMode.
     */
    private final ParseMode settings;

    public ParserContext(ParseMode settings) {
        this.settings = settings;
    }

    public ParseMode getSettings() {
        return this.settings;
    }
}
