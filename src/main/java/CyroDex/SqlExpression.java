package CyroDex;

import java.util.function.Consumer;

/**
 * A node of a parsed statement's expressions: a select item, an operand, a condition or a list.
 */
public abstract class SqlExpression implements Cloneable {
    /**
     * The name given to a select item with AS, or null.
     */
    String alias;

    public String getAlias() {
        return this.alias;
    }

    /**
     * The column or function name; the SQL text for other nodes.
     */
    public String getName() {
        return getText();
    }

    /**
     * The table a column belongs to; null for nodes that are no columns.
     */
    public SqlQuery getTable() {
        return null;
    }

    public String getTableName() {
        // This is null whenever the node has no table.
        return getTable() == null ? null : getTable().getName();
    }

    /**
     * The expression as SQL text.
     */
    public abstract String getText();

    @Override
    public String toString() {
        return getText();
    }

    /**
     * Visits this node and the nodes below it; subqueries are not entered.
     */
    void walk(Consumer<SqlExpression> visitor) {
        // The base node visits itself alone.
        visitor.accept(this);
    }

    /**
     * A copy of the node and of the nodes below it.
     */
    @Override
    public SqlExpression clone() {
        try {
            // Object.clone copies fields as they are. A subclass holding child nodes must copy
            // them itself for a deep copy.
            return (SqlExpression)super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen, since the class implements Cloneable.
            throw new IllegalStateException(e);
        }
    }

    /**
     * What kind of value the node is and its value as text.
     */
    public ExpressionDescriptor getDescriptor() {
        return new ExpressionDescriptor(this);
    }
}
