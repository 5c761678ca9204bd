package CyroDex;

import java.util.function.Consumer;

/**
 * left operator right. After IN the right side is an ExpressionList or a SubqueryExpression; after
 * IS it is the NULL literal.
 */
public class ComparisonExpression extends SqlExpression {
    private SqlExpression left;
    private final ComparisonOperator operator;
    private SqlExpression right;

    public ComparisonExpression(SqlExpression left, ComparisonOperator operator, SqlExpression right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public SqlExpression getLeft() {
        return this.left;
    }

    public ComparisonOperator getOperator() {
        return this.operator;
    }

    public SqlExpression getRight() {
        return this.right;
    }

    @Override
    public String getText() {
        // E.g. x >= 5. The predicate is not part of the text.
        return this.left.getText() + " " + this.operator.text + " " + this.right.getText();
    }

    @Override
    void walk(Consumer<SqlExpression> visitor) {
        super.walk(visitor);
        // The node itself comes first, then left, then right.
        this.left.walk(visitor);
        this.right.walk(visitor);
    }

    @Override
    public ComparisonExpression clone() {
        // Both sides are cloned, so the copy shares no operand tree; the operator is an enum and
        // is shared.
        ComparisonExpression copy = (ComparisonExpression)super.clone();
        copy.left = this.left.clone();
        copy.right = this.right.clone();
        return copy;
    }

    /**
     * A qualifier written with the comparison, such as PREDICT TRUE; null when none.
     */
    String predicate;

    public String getPredicate() {
        return this.predicate;
    }
}
