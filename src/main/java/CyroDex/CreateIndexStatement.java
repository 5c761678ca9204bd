package CyroDex;

/**
 * A CREATE INDEX statement; it has no grammar yet.
 */
public class CreateIndexStatement extends ParsedStatement {
}
