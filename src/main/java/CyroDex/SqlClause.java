package CyroDex;

/**
 * A clause of a parsed statement; it keeps the settings it was parsed with.
 */
public abstract class SqlClause implements SqlElement
{
	protected ParserContext context;

	protected SqlClause(ParserContext context)
	{
		this.context = context;
	}

	@Override
	public abstract Object clone();

	/**
	 * Copies the parts of the given clause into this one.
	 */
	protected void copyFrom(SqlClause that)
	{
		// The settings object is shared with the given clause, not copied, so both clauses see the
		// same context.
		context = that.context;
	}

	/**
	 * Hands the clause's parts to the visitor.
	 */
	public abstract void apply(Visitor v)
		throws Exception;
}
