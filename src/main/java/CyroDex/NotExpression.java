/*
 * Wraps one condition under NOT; walk visits this node before the inner one, and clone copies the
 * inner one too.
 */
package CyroDex;

import java.util.function.Consumer;

/**
 * NOT condition.
 */
public class NotExpression extends SqlExpression {
    private SqlExpression inner;

    public NotExpression(SqlExpression inner) {
        this.inner = inner;
    }

    public SqlExpression getInner() {
        return this.inner;
    }

    @Override
    public String getText() {
        // Without parentheses NOT would read as binding only the first operand: the text is NOT (a
        // AND b), never NOT a AND b.
        return "NOT " + (this.inner instanceof LogicalExpression ? "(" + this.inner.getText() + ")" : this.inner.getText());
    }

    @Override
    void walk(Consumer<SqlExpression> visitor) {
        super.walk(visitor);
        this.inner.walk(visitor);
    }

    @Override
    public NotExpression clone() {
        NotExpression copy = (NotExpression)super.clone();
        copy.inner = this.inner.clone();
        return copy;
    }
}
