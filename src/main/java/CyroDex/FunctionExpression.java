/*
 * Represents a function call, aggregates included, whose text is its name followed directly by its
 * parameter list's text. Walking goes through the base walk and then the parameter list. Cloning
 * gives the copy its own clone of that list.
 */
package CyroDex;

import java.util.function.Consumer;

/**
 * A function call, aggregates included: COUNT(*) has a StarExpression as its parameter.
 */
public class FunctionExpression extends SqlExpression {
    private final String name;
    private ExpressionList<SqlExpression> parameters;

    public FunctionExpression(String name, ExpressionList<SqlExpression> parameters) {
        this.name = name;
        this.parameters = parameters;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public String getFunctionName() {
        return this.name;
    }

    public ExpressionList<SqlExpression> getParameters() {
        return this.parameters;
    }

    public ExpressionList<SqlExpression> getArguments() {
        return this.parameters;
    }

    @Override
    public String getText() {
        return this.name + this.parameters.getText();
    }

    @Override
    void walk(Consumer<SqlExpression> visitor) {
        super.walk(visitor);
        this.parameters.walk(visitor);
    }

    @Override
    public FunctionExpression clone() {
        FunctionExpression copy = (FunctionExpression)super.clone();
        // Replaces the list reference taken over from the original, so the two calls do not share
        // one parameter list.
        copy.parameters = this.parameters.clone();
        return copy;
    }
}
