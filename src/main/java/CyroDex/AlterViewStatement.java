package CyroDex;

/**
 * An ALTER VIEW statement; it has no grammar yet.
 */
public class AlterViewStatement extends ParsedStatement {
}
