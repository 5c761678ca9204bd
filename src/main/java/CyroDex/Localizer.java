package CyroDex;

/**
 * Formats user-facing messages.
 */
public final class Localizer {
    private Localizer() {
    }

    /**
     * Replaces each {n} in the pattern with the n-th argument; the rest of the pattern, quotes
     * included, stays as written.
     */
    public static String format(String pattern, Object... args) {
        String result = pattern;
        for (int i = 0; i < args.length; i++) {
            result = result.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return result;
    }
}
