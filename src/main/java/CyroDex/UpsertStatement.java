package CyroDex;

/**
 * An UPSERT statement; it has no grammar yet.
 */
public class UpsertStatement extends ParsedStatement {
}
