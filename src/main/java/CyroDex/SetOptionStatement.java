package CyroDex;

/**
 * A SET option statement; it has no grammar yet.
 */
public class SetOptionStatement extends ParsedStatement {
}
