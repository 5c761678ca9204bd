package CyroDex;

/**
 * A CACHE statement; it has no grammar yet.
 */
public class CacheStatement extends ParsedStatement {
}
