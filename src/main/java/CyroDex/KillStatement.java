package CyroDex;

/**
 * A KILL statement; it has no grammar yet.
 */
public class KillStatement extends ParsedStatement {
}
