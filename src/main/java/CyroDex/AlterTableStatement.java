package CyroDex;

/**
 * An ALTER TABLE statement; it has no grammar yet.
 */
public class AlterTableStatement extends ParsedStatement {
}
