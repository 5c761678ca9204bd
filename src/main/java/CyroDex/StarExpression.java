/*
 * Select item for all columns, printed as * or as its quoted qualifier followed by .*.
 */
package CyroDex;

/**
 * All columns: * or t.*.
 */
public class StarExpression extends ColumnReference {
    public StarExpression() {
        super("*");
    }

    @Override
    public String getText() {
        return (this.qualifier == null ? "" : SqlTokenizer.quoteName(this.qualifier) + ".") + "*";
    }
}
