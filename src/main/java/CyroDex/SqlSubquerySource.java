package CyroDex;

/**
 * A statement that reads from a source standing for an expression rather than a table, such as
 * a FLATTEN list; the source's getExpression gives it.
 */
public class SqlSubquerySource extends ParsedStatement {
}
