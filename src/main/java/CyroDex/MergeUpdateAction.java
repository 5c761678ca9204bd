package CyroDex;

/**
 * Holds the item list for an update action of a merge.
 */
public class MergeUpdateAction extends MergeAction {

    private SqlList<SqlExpression> items = null;

    /**
     * The list is stored by reference.
     */
    public MergeUpdateAction(SqlList<SqlExpression> items) {
        super(MergeActionType.MERGE_UPDATE);
        this.items = items;
    }

    public SqlList<SqlExpression> getItems() {

        return items;
    }
}
