/*
 * Lists the comparison operators, each holding the SQL text that ComparisonExpression.getText
 * writes between its left and right sides.
 */
package CyroDex;

/**
 * The operator of a comparison.
 */
public enum ComparisonOperator {
    EQUAL("="),
    NOT_EQUAL("!="),
    BIGGER(">"),
    BIGGER_EQUAL(">="),
    SMALLER("<"),
    SMALLER_EQUAL("<="),
    IN("IN"),
    NOT_IN("NOT IN"),
    LIKE("LIKE"),
    IS("IS"),
    IS_NOT("IS NOT");

    final String text;

    ComparisonOperator(String text) {
        this.text = text;
    }
}
