package CyroDex;

/**
 * A SELECT ... INTO statement; it has no grammar yet.
 */
public class SelectIntoStatement extends SelectStatement {
}
