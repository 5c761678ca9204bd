package CyroDex;

/**
 * The clause of a statement a part belongs to.
 */
public enum ClauseKind {
	/**
	 * WHERE is the only clause told apart so far.
	 */
	Where
}
