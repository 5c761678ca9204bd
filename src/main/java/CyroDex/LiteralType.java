package CyroDex;

/**
 * The kind of value a literal is.
 */
public enum LiteralType {
	/**
	 * Reordering the constants changes their ordinal() values.
	 */
	STRING, NUMBER, BOOLEAN, NULL
}
