package CyroDex;

/**
 * A CREATE VIEW statement; it has no grammar yet.
 */
public class CreateViewStatement extends ParsedStatement {
}
