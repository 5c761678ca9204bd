package CyroDex;

/**
 * A DROP INDEX statement; it has no grammar yet.
 */
public class DropIndexStatement extends ParsedStatement {
}
