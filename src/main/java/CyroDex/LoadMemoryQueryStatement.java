package CyroDex;

/**
 * A load memory query statement; it has no grammar yet.
 */
public class LoadMemoryQueryStatement extends ParsedStatement {
}
