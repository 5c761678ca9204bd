package CyroDex;

/**
 * An action of a MERGE statement (WHEN ... THEN action).
 */
public abstract class MergeAction {

    private final MergeActionType type;

    /**
     * Each subclass fixes its action type here; the field is final.
     */
    protected MergeAction(MergeActionType type) {
        this.type = type;
    }

    public MergeActionType getType() {
        return type;
    }
}
