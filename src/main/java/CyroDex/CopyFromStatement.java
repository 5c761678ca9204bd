package CyroDex;

/**
 * A COPY FROM statement; it has no grammar yet.
 */
public class CopyFromStatement extends ParsedStatement {
}
