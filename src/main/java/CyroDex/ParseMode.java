package CyroDex;

/**
 * How the parser treats the SQL it is given.
 */
public enum ParseMode {
    /**
     * SELECT, INSERT, UPDATE and DELETE are parsed; a dotted column name whose first part is not
     * the table or its alias is a document path (address.city).
     */
    STANDARD,
    /**
     * As STANDARD, but the first part of a dotted column name must be the table or its alias.
     */
    STRICT,
    /**
     * As STANDARD, but a statement that fails to parse is kept unparsed without an error.
     */
    LENIENT,
    /**
     * Nothing is parsed: the whole text is kept as one unparsed statement.
     */
    RAW
}
