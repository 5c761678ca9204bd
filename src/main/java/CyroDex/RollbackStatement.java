package CyroDex;

/**
 * A ROLLBACK statement; it has no grammar yet.
 */
public class RollbackStatement extends ParsedStatement {
}
