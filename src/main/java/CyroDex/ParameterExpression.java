package CyroDex;

/**
 * A ? placeholder: its position (from 1) and the statement parameter it stands for.
 */
public class ParameterExpression extends SqlExpression {
    private final int index;
    private final SqlParameter parameter;

    public ParameterExpression(int index, SqlParameter parameter) {
        this.index = index;
        this.parameter = parameter;
    }

    public int getIndex() {
        return this.index;
    }

    public SqlParameter getParameter() {
        return this.parameter;
    }

    @Override
    public String getText() {
        // Always written as ?; the index, counted from 1, gives its place among the markers.
        return "?";
    }
}
