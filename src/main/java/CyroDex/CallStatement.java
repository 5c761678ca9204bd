package CyroDex;

/**
 * A CALL statement; it has no grammar yet.
 */
public class CallStatement extends ParsedStatement {
}
