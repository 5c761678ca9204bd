/*
 * Merge action of type MERGE_UPDATE that carries the SQL expression list given at construction;
 * getItems returns that list.
 */
package CyroDex;

public class MergeUpdateAction extends MergeAction {

    private ExpressionList<SqlExpression> items = null;

    public MergeUpdateAction(ExpressionList<SqlExpression> items) {
        super(MergeActionType.MERGE_UPDATE);
        this.items = items;
    }

    public ExpressionList<SqlExpression> getItems() {

        return items;
    }
}
