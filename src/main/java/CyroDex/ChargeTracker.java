package CyroDex;

import java.math.BigDecimal;

/**
 * Totals the request units (x-ms-request-charge) of the requests it is handed to.
 */
public class ChargeTracker {
    /**
     * BigDecimal keeps decimal charges exact, e.g. 2.5 + 0.3 is 2.8. The methods are synchronized
     * because workers add at once.
     */
    private BigDecimal charge = BigDecimal.ZERO;

    /**
     * Adds one response's charge; a response without the header adds nothing.
     */
    public synchronized void add(String requestCharge) {
        // Text that is not a number throws NumberFormatException.
        if (!StringUtils.isNullOrEmpty(requestCharge)) {
            charge = charge.add(new BigDecimal(requestCharge.trim()));
        }
    }

    public synchronized String getCharge() {
        // toPlainString never uses an exponent: 1E+3 prints as 1000.
        return charge.toPlainString();
    }
}
