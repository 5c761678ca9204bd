package CyroDex;

import java.io.PrintWriter;

/**
 * Writes log messages whose level is at or below the verbosity, one line each.
 */
public class DriverLogger {
    private final PrintWriter out;
    private final int verbosity;

    public DriverLogger(PrintWriter out, int verbosity) {
        this.out = out;
        this.verbosity = verbosity;
    }

    public void log(int level, LogLevel category, String message) {
        // A lower level is more important: with verbosity 3, levels 1 to 3 are written and 4 is
        // dropped.
        if (level > this.verbosity) {
            return;
        }
        // Locking the writer keeps lines from several threads from mixing. Flushing makes each
        // line appear at once.
        synchronized (this.out) {
            this.out.println(category + ": " + message);
            this.out.flush();
        }
    }
}
