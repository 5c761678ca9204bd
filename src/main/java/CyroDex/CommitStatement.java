package CyroDex;

/**
 * A COMMIT statement; it has no grammar yet.
 */
public class CommitStatement extends ParsedStatement {
}
