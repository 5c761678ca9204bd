/*
 * Receives log output: leveled messages, warnings, entries by category and name with values,
 * details or counts, and timing statistics.
 */
package CyroDex;

public interface LogSink {

    void log(int level, String message);

    void logValues(String category, String name, String detail, String[] values);

    void logEntry(String category, String name, String value);

    void logDetail(String category, String name, String value, String detail);

    void logCount(String category, String name, int count);

    void logWarning(String message);

    void logStats(long elapsed, int count, int total, boolean[] flags);
}
