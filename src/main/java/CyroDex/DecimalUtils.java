package CyroDex;

import java.math.BigDecimal;

/**
 * Decimal parsing and formatting.
 */
public final class DecimalUtils {
    private DecimalUtils() {
    }

    /**
     * Returns defaultValue when the text is null or not a number.
     */
    public static BigDecimal parse(String text, BigDecimal defaultValue) {
        try {
            // Surrounding spaces are trimmed, so " 1.5 " parses. A null text raises
            // NullPointerException, which gives the default.
            return new BigDecimal(text.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return defaultValue;
        }
    }

    public static String format(BigDecimal value) {
        // The text never has an exponent, e.g. 1E+3 is written "1000".
        return value.toPlainString();
    }
}
