package CyroDex;

/**
 * A built-in function as resolved for a statement: whether it is known and the java.sql.Types
 * type of its result.
 */
public class ResolvedBuiltin {
	private final boolean resolved;
	/**
	 * A java.sql.Types constant.
	 */
	private final int type;

	public ResolvedBuiltin(boolean resolved, int type) {
		this.resolved = resolved;
		this.type = type;
	}

	public boolean isResolved() {
		return resolved;
	}

	/**
	 * The type of the result for the given arguments.
	 */
	public int getType(Object[] arguments) {
		// The arguments are ignored, and the type fixed at construction is returned for any of
		// them.
		return type;
	}
}
