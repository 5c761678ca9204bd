package CyroDex;

/**
 * A CREATE statement; it has no grammar yet.
 */
public class CreateStatement extends ParsedStatement {
}
