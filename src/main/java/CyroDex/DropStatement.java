package CyroDex;

/**
 * A DROP statement; it has no grammar yet.
 */
public class DropStatement extends ParsedStatement {
}
