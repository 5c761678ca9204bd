/*
 * Sends trace calls to standard output when the static debug switch is on, and to an optional
 * static TraceListener; format renders argument arrays the way Arrays.toString does.
 */
package CyroDex;

/**
 * A class for debug logging.
 */
public class DebugTrace {
    private static TraceListener listener;
    private static  boolean debug = false;

    public static void log(String name, Object[] parameters) {
        if (debug) {
            // The name is left-aligned and padded to 30 characters, so log("open", {1, "a"})
            // prints "open", 26 spaces, then ", [1, a]".
            System.out.println(String.format("%1$-30s, %2$s", name, format(parameters)));
        }

        if (listener != null) {
            listener.trace(name, parameters);
        }
    }

    public static String format(Object[] a) {
        if (a == null) {
            return "null";
        }
        else {
            int iMax = a.length - 1;

            if (iMax == -1) {
                return "[]";
            }
            else {
                StringBuilder b = new StringBuilder();
                b.append('[');

                for (int i = 0; ; i++) {
                    b.append(a[i]);

                    if (i == iMax) {
                        return b
                                .append(']')
                                .toString();
                    }

                    b.append(", ");
                }
            }
        }
    }
}
