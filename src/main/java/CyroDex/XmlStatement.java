package CyroDex;

/**
 * A XML statement; it has no grammar yet.
 */
public class XmlStatement extends ParsedStatement {
}
