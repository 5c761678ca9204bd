package CyroDex;

/**
 * A memory table statement; it has no grammar yet.
 */
public class MemoryTableStatement extends ParsedStatement {
}
