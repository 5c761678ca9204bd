package CyroDex;

/**
 * A part of a statement that could not be sent to Cosmos DB: the expression (or its text) and
 * the clause it is in.
 */
public class UnsupportedClause {
	private final Object clause;
	private final ClauseKind kind;

	public UnsupportedClause(Object clause, ClauseKind kind) {
		this.clause = clause;
		this.kind = kind;
	}

	public ClauseKind getKind() {
		return kind;
	}

	@Override
	public String toString() {
		// The kind, a space, then the clause's own text; a null clause prints as "null".
		return kind + " " + clause;
	}
}
