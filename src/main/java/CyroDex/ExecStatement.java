package CyroDex;

/**
 * An EXEC statement; it has no grammar yet.
 */
public class ExecStatement extends ParsedStatement {
}
