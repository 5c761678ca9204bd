package CyroDex;

/**
 * Message text helpers.
 */
public final class Messages {
    private Messages() {
    }

    /**
     * Replaces each {n} in the pattern with the n-th argument; other text, quotes included, is
     * kept as it is.
     */
    public static String format(String pattern, Object... args) {
        String result = pattern;
        for (int i = 0; i < args.length; i++) {
            // Placeholders beyond the arguments stay as written; a null argument is written as
            // "null".
            result = result.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return result;
    }
}
