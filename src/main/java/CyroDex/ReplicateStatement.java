package CyroDex;

/**
 * A REPLICATE statement; it has no grammar yet.
 */
public class ReplicateStatement extends ParsedStatement {
}
