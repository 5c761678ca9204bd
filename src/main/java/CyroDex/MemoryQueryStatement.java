package CyroDex;

/**
 * A memory query statement; it has no grammar yet.
 */
public class MemoryQueryStatement extends ParsedStatement {
}
