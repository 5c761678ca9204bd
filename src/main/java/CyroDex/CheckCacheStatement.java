package CyroDex;

/**
 * A CHECKCACHE statement; it has no grammar yet.
 */
public class CheckCacheStatement extends ParsedStatement {
}
