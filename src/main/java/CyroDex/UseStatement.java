package CyroDex;

/**
 * A USE statement; it has no grammar yet.
 */
public class UseStatement extends ParsedStatement {
}
