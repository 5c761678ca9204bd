package CyroDex;

/**
 * A MERGE statement; it has no grammar yet.
 */
public class MergeStatement extends ParsedStatement {
}
