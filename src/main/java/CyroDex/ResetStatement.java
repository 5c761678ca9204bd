package CyroDex;

/**
 * A RESET statement; it has no grammar yet.
 */
public class ResetStatement extends ParsedStatement {
}
