package CyroDex;

/**
 * A GETDELETED statement; it has no grammar yet.
 */
public class GetDeletedStatement extends ParsedStatement {
}
