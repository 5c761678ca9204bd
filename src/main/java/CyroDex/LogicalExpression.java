/*
 * Represents one AND or OR node of a condition tree. getText prints it with parentheses only where
 * a child joins with the other connective, walk visits this node before both sides, and clone
 * copies the sides too.
 */
package CyroDex;

import java.util.function.Consumer;

/**
 * Two conditions joined by AND or OR.
 */
public class LogicalExpression extends SqlExpression {
    private SqlExpression left;
    private final Conjunction connective;
    private SqlExpression right;

    public LogicalExpression(SqlExpression left, Conjunction connective, SqlExpression right) {
        this.left = left;
        this.connective = connective;
        this.right = right;
    }

    public SqlExpression getLeft() {
        return this.left;
    }

    public Conjunction getConnective() {
        return this.connective;
    }

    public SqlExpression getRight() {
        return this.right;
    }

    @Override
    public String getText() {
        // The connective is printed by its enum name in upper case.
        return side(this.left) + " " + this.connective.name().toUpperCase() + " " + side(this.right);
    }

    /**
     * A side joined the other way is put in parentheses, so the text keeps the tree's grouping.
     */
    private String side(SqlExpression e) {
        // A child with the same connective needs no parentheses, since AND and OR each group
        // freely: a AND (b AND c) prints as a AND b AND c, while an OR child under AND prints as
        // (x OR y).
        boolean other = e instanceof LogicalExpression && ((LogicalExpression)e).connective != this.connective;
        return other ? "(" + e.getText() + ")" : e.getText();
    }

    @Override
    void walk(Consumer<SqlExpression> visitor) {
        // Pre-order: this node first, then the whole left subtree, then the right.
        super.walk(visitor);
        this.left.walk(visitor);
        this.right.walk(visitor);
    }

    @Override
    public LogicalExpression clone() {
        LogicalExpression copy = (LogicalExpression)super.clone();
        // Each side is replaced with its own clone so the copy shares no subtree with this node.
        copy.left = this.left.clone();
        copy.right = this.right.clone();
        return copy;
    }
}
