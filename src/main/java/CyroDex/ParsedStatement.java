package CyroDex;

/**
 * A class to represent a parsed statement.
 */
public final class ParsedStatement {
    /**
     * The SQL statement.
     */
    public final SqlStatement statement;

    /**
     * The statement's parameters.
     */
    public final SqlParameter[] parameters;

    /**
     * The resolved parameters.
     */
    public SqlParameter[] resolved;

    /**
     * Creates a new ParsedStatement instance.
     *
     * @param statement  The SQL Statement.
     * @param parameters An array of SQL parameters.
     */
    public ParsedStatement(SqlStatement statement, SqlParameter[] parameters) {
        this.statement = statement;
        this.parameters = parameters;
    }
}
