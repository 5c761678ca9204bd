package CyroDex;

/**
 * Resolves the built-in functions a statement calls.
 */
public interface BuiltinResolver {
	/**
	 * The resolver for one statement.
	 */
	BuiltinResolver forQuery(ParsedStatement statement);

	/**
	 * Resolves a call; an unknown function is unresolved, or an error when strict.
	 */
	ResolvedBuiltin resolve(FunctionExpression function, boolean strict) throws FunctionException;
}
