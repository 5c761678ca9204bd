package CyroDex;

/**
 * A SELECT in parentheses used as an operand or after IN.
 */
public class SubqueryExpression extends SqlExpression {
    private SelectStatement statement;

    public SubqueryExpression(SelectStatement statement) {
        this.statement = statement;
    }

    public SelectStatement getStatement() {
        return this.statement;
    }

    @Override
    public String getText() {
        return "(" + this.statement + ")";
    }

    @Override
    public SubqueryExpression clone() {
        SubqueryExpression copy = (SubqueryExpression)super.clone();
        copy.statement = (SelectStatement)this.statement.clone();
        return copy;
    }
}
